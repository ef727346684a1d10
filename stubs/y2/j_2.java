// Stand-in for Google Play Billing's product details, under the names the code uses: c is the
// product id, i the subscription offers, a() the one-time purchase price.
package y2;

import java.util.List;

public class j_2 {
    public final String c;
    public final List<d_2> i;
    private final a_2 oneTimePrice;

    public j_2(String productId, List<d_2> subscriptionOffers, a_2 oneTimePrice) {
        c = productId;
        i = subscriptionOffers;
        this.oneTimePrice = oneTimePrice;
    }

    public a_2 a() {
        return oneTimePrice;
    }

    /** A price: a the formatted price, b the price in micros, c the currency code. */
    public static class a_2 {
        public final String a;
        public final long b;
        public final String c;

        public a_2(String formattedPrice, long priceMicros, String currencyCode) {
            a = formattedPrice;
            b = priceMicros;
            c = currencyCode;
        }
    }

    /** A pricing phase of a subscription offer. */
    public static class b_2 extends a_2 {
        public b_2(String formattedPrice, long priceMicros, String currencyCode) {
            super(formattedPrice, priceMicros, currencyCode);
        }
    }

    /** The pricing phases of a subscription offer, in a. */
    public static class c_2 {
        public final List<b_2> a;

        public c_2(List<b_2> phases) {
            a = phases;
        }
    }

    /** A subscription offer, its pricing phases in b. */
    public static class d_2 {
        public final c_2 b;

        public d_2(c_2 pricingPhases) {
            b = pricingPhases;
        }
    }
}
