// Stand-in for Google Play Billing: the store's product catalogue that BillingClient serves.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import y2.j_2;

class Catalogue {

    static List<j_2> products(String type) {
        List<j_2> products = new ArrayList<>();
        if (type.equals(BillingClient.SUBS)) {
            products.add(subscription("annual_subscription", new j_2.b_2("Free", 0, "USD"), new j_2.b_2("$29.99", 29_990_000, "USD")));
            products.add(subscription("monthly_subscription", new j_2.b_2("$7.99", 7_990_000, "USD")));
            products.add(subscription("weekly_subscription", new j_2.b_2("$4.99", 4_990_000, "USD")));
        } else {
            products.add(new j_2("lifetime_subscription", null, new j_2.a_2("$49.99", 49_990_000, "USD")));
        }
        return products;
    }

    /** A subscription with one offer for each price given, each of one pricing phase. */
    private static j_2 subscription(String productId, j_2.b_2... offerPrices) {
        List<j_2.d_2> offers = new ArrayList<>();
        for (j_2.b_2 price : offerPrices) {
            offers.add(new j_2.d_2(new j_2.c_2(Arrays.asList(price))));
        }
        return new j_2(productId, offers, null);
    }
}
