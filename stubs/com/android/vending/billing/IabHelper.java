// Stand-in for the in-app billing v3 helper (com.android.vending.billing, not served from any
// registry here): always unpaid. There is no billing service to bind here, so setup reports
// "billing unavailable", and every operation that needs a set-up helper throws
// IllegalStateException (which util/Billing.kt ends as a failed purchase); queries would find
// nothing bought and consumes nothing owned. Written from this project's calls (util/Billing.kt and
// the listeners beside it), with only the members they use.
package com.android.vending.billing;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public boolean mDebugLog = false;
    public String mDebugTag = "IabHelper";
    public boolean mSetupDone = false;
    public boolean mDisposed = false;
    public boolean mAsyncInProgress = false;
    public String mAsyncOperation = "";
    public Context mContext;
    public IInAppBillingService mService;
    public ServiceConnection mServiceConn;
    public int mRequestCode;
    public String mPurchasingItemType;
    public String mSignatureBase64;
    public OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        // No billing service exists here to bind to.
        if (listener != null) {
            // Unlike the real helper, which sets mSetupDone once a bound billing service answers,
            // this leaves it false.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * querySkuDetails and moreSkus are ignored here; the real helper reads owned purchases and, if
     * asked, details of those skus from the service on a background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Nothing is listed and nothing is owned.
        post(() -> {
            flagEndAsync();
            if (!mDisposed && listener != null) {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public void consumeAsyncInternal(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
            OnConsumeMultiFinishedListener multiListener) {
        flagStartAsync("consume");
        // Builds the results on the main looper without checkSetupDone or any service call,
        // whereas the real helper's consume checks setup first and calls the service on a
        // background thread.
        post(() -> {
            // Nothing was bought, so no purchase is owned to be consumed.
            List<IabResult> results = new ArrayList<>();
            for (Purchase purchase : purchases) {
                results.add(new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                        "Error consuming sku " + (purchase == null ? null : purchase.mSku)));
            }
            flagEndAsync();
            if (!mDisposed && singleListener != null && !purchases.isEmpty()) singleListener.onConsumeFinished(purchases.get(0), results.get(0));
            if (!mDisposed && multiListener != null) multiListener.onConsumeMultiFinished(purchases, results);
        });
    }

    public void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    public int getResponseCodeFromBundle(Bundle b) {
        Object o = b.get("RESPONSE_CODE");
        if (o == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) (long) (Long) o;
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        String desc;
        switch (code) {
            case 0: desc = "OK"; break;
            case 1: desc = "User Canceled"; break;
            case 2: desc = "Unknown"; break;
            case 3: desc = "Billing Unavailable"; break;
            case 4: desc = "Item unavailable"; break;
            case 5: desc = "Developer Error"; break;
            case 6: desc = "Error"; break;
            case 7: desc = "Item Already Owned"; break;
            case 8: desc = "Item not owned"; break;
            case -1001: desc = "Remote exception during initialization"; break;
            case -1002: desc = "Bad response received"; break;
            case -1003: desc = "Purchase signature verification failed"; break;
            case -1004: desc = "Send intent failed"; break;
            case -1005: desc = "User cancelled"; break;
            case -1006: desc = "Unknown purchase response"; break;
            case -1008: desc = "Unknown error"; break;
            // Codes -1007, -1009 and -1010 land here too, as do codes such as 9; the real helper
            // names those three and gives other codes above -1000 the text code + ":Unknown".
            default: return code + ":Unknown IAB Helper Error";
        }
        return code + ":" + desc;
    }

    public void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    public void logError(String msg) {
        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
