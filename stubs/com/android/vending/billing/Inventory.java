// Stand-in for the in-app billing v3 helper (com.android.vending.billing, not served from any
// registry here): the products listed and owned. Written from this project's calls
// (util/ConsumeAllInventoryListener.kt, util/LoadPrices*Listener.kt).
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {
    public final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    public final Map<String, Purchase> mPurchaseMap = new HashMap<>();
}
