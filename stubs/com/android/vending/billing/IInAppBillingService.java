// Stand-in for the in-app billing v3 service interface (com.android.vending.billing, not served
// from any registry here); written from this project's call (util/Billing.kt launchPurchaseFlow).
// Nothing binds such a service here, so IabHelper.mService stays null.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;
}
