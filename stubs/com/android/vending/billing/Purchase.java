// Stand-in for the in-app billing v3 helper (com.android.vending.billing, not served from any
// registry here): a purchase read from the store's purchase data. Written from this project's
// calls (util/Billing.kt, util/ConsumeAllMultiListener.kt). The stand-in store sells nothing, so
// only purchase data handed in from outside can make one.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final String mSku;
    public final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }
}
