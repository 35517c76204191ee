// Stand-in for the in-app billing v3 helper (com.android.vending.billing, not served from any
// registry here); written from this project's calls (util/Billing.kt).
package com.android.vending.billing;

public final class IabException extends Exception {
    public final IabResult mResult;

    public IabException(IabResult result) {
        super(result.mMessage);
        mResult = result;
    }
}
