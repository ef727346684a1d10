// Stand-in for Google Play Billing: the store's product catalogue that BillingClient serves.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Catalogue {

    /**
     * The list is fixed and rebuilt on each call; the real library fetches the products set up in
     * the Play Console.
     */
    static List<ProductDetails> products(String type) {
        List<ProductDetails> products = new ArrayList<>();
        if (type.equals(BillingClient.SUBS)) {
            products.add(subscription("annual_subscription", new ProductDetails.PricingPhase("Free", 0, "USD"), new ProductDetails.PricingPhase("$29.99", 29_990_000, "USD")));
            products.add(subscription("monthly_subscription", new ProductDetails.PricingPhase("$7.99", 7_990_000, "USD")));
            products.add(subscription("weekly_subscription", new ProductDetails.PricingPhase("$4.99", 4_990_000, "USD")));
        } else {
            products.add(new ProductDetails("lifetime_subscription", null, new ProductDetails.OneTimePurchaseOfferDetails("$49.99", 49_990_000, "USD")));
        }
        return products;
    }

    /** A subscription with one offer for each price given, each of one pricing phase. */
    private static ProductDetails subscription(String productId, ProductDetails.PricingPhase... offerPrices) {
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        for (ProductDetails.PricingPhase price : offerPrices) {
            offers.add(new ProductDetails.SubscriptionOfferDetails(new ProductDetails.PricingPhases(Arrays.asList(price))));
        }
        return new ProductDetails(productId, offers, null);
    }
}
