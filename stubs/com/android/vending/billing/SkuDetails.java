// Stand-in for the in-app billing v3 helper (com.android.vending.billing, not served from any
// registry here): a product's store listing. Written from this project's calls
// (util/LoadPricesListener.kt). The stand-in store lists no product, so none is ever made.
package com.android.vending.billing;

public final class SkuDetails {
    public final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }
}
