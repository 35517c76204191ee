// Stand-in for Google Play Billing (not served from any registry here): connects and answers
// unpaid. The store behind it offers no product, so product queries answer ITEM_UNAVAILABLE with
// no details and nothing is ever bought. Written from this project's calls (billing/BaseBilling.kt).
// Callbacks run on the main looper, as the real client's do.
//
// Test hook: reportPurchaseForTest(productId) (package-private, for code among the tests alone; no
// main code may call it) reports one purchase of productId to the PurchasesUpdatedListener of the
// newest connected client (the screen in front; older screens of earlier tests may still be
// connected), and the purchase can then be consumed once.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    private static final List<BillingClient> CONNECTED = new CopyOnWriteArrayList<>();
    /** Tokens of purchases reported by the test hook and not yet consumed. */
    private static final Set<String> UNCONSUMED = ConcurrentHashMap.newKeySet();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        if (!CONNECTED.contains(this)) CONNECTED.add(this);
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
        CONNECTED.remove(this);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        // No product is on offer: a query for anything answers ITEM_UNAVAILABLE with no details.
        int code = params.getProductList().isEmpty() ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE;
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(code),
                new QueryProductDetailsResult(Collections.<ProductDetails>emptyList())));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        int code = token != null && UNCONSUMED.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> consumeListener.onConsumeResponse(new BillingResult(code), token));
    }

    /** For tests only: reports a purchase of productId to the newest connected client. */
    static void reportPurchaseForTest(String productId) {
        String token = UUID.randomUUID().toString();
        UNCONSUMED.add(token);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(productId, Purchase.PurchaseState.PURCHASED, token));
        BillingClient client = CONNECTED.get(CONNECTED.size() - 1);
        post(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
