// Stand-in for the in-app billing v3 helper (com.android.vending.billing, not served from any
// registry here): the result of one helper operation. Written from this project's calls (util/Billing.kt
// and the listeners beside it).
package com.android.vending.billing;

public final class IabResult {
    public final int mResponse;
    public final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (" + IabHelper.getResponseDesc(response) + ")";
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
