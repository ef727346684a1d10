// Stand-in for Google Play Billing's product details: the product id, the subscription offers
// and the one-time purchase price.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds only an id and offers; the real class also gives name, title, description and product
 * type.
 */
public class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOffers;
    private final OneTimePurchaseOfferDetails oneTimePrice;

    public ProductDetails(String productId, List<SubscriptionOfferDetails> subscriptionOffers, OneTimePurchaseOfferDetails oneTimePrice) {
        this.productId = productId;
        this.subscriptionOffers = subscriptionOffers;
        this.oneTimePrice = oneTimePrice;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePrice;
    }

    /** A price: formatted, in micros, and its currency code. */
    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceMicros;
        private final String currencyCode;

        public OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }

    /** A pricing phase of a subscription offer. */
    public static class PricingPhase extends OneTimePurchaseOfferDetails {
        /**
         * Lacks the real phase's billing period and recurrence mode.
         */
        public PricingPhase(String formattedPrice, long priceMicros, String currencyCode) {
            super(formattedPrice, priceMicros, currencyCode);
        }
    }

    /** The pricing phases of a subscription offer. */
    public static class PricingPhases {
        private final List<PricingPhase> phases;

        public PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    /** A subscription offer and its pricing phases. */
    public static class SubscriptionOfferDetails {
        /**
         * Carries no offer token, which the real class supplies for the purchase flow.
         */
        private final PricingPhases pricingPhases;

        public SubscriptionOfferDetails(PricingPhases pricingPhases) {
            this.pricingPhases = pricingPhases;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }
}
