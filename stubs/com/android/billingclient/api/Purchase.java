// Stand-in for Google Play Billing (not served from any registry here); written from this project's
// calls. Only BillingClient's test hook makes one: the app itself never sees a purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;

    Purchase(String product, int purchaseState, String purchaseToken) {
        this.products = Collections.singletonList(product);
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
