// Stand-in for Google Play Billing's client (the real one needs Google Play on the device).
// It answers unpaid: it holds no purchase unless a test adds one to purchases, and the purchase
// flow buys nothing.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";
    public static final int BILLING_UNAVAILABLE = 3;

    /** The store's purchases by product type; empty unless a test puts one in. */
    public static final Map<String, List<Purchase>> purchases = new HashMap<>();

    public List<ProductDetails> queryProductDetails(String type) {
        return Catalogue.products(type);
    }

    public List<Purchase> queryPurchases(String type) {
        // Answers at once with a copy; the real client delivers purchases asynchronously to a
        // listener.
        return new ArrayList<>(purchases.getOrDefault(type, new ArrayList<>()));
    }

    /** No store app can take a payment here, so nothing is bought. */
    public int launchBillingFlow(Activity activity, ProductDetails productDetails) {
        return BILLING_UNAVAILABLE;
    }
}
