// Stand-in for Google Play Billing (it needs Google Play on the device): one purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final long purchaseTime;
    private final boolean autoRenewing;

    /**
     * The real class is built from JSON and a signature.
     */
    public Purchase(String productId, long purchaseTime, boolean autoRenewing) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
