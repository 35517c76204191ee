// Stand-in for Google Play Billing (not served from any registry here); written from this project's calls.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
