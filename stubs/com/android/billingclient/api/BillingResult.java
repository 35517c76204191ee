// Stand-in for Google Play Billing (not served from any registry here): the result code that every
// callback of the stand-in BillingClient carries. Written from this project's calls.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
