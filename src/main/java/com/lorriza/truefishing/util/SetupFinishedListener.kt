/*
 * Finishes billing setup. On success it queries every owned purchase and passes the list to
 * ConsumeAllInventoryListener, so leftovers are consumed and credited; an IllegalStateException
 * from the query is ignored. On failure it tears the helper down field by field, ignoring
 * IllegalArgumentException while unbinding. It then nulls Billing.helper, after which purchaseItem
 * does nothing.
 */
package com.lorriza.truefishing.util

import android.util.Log

import com.android.vending.billing.IabHelper
import com.android.vending.billing.IabResult

object SetupFinishedListener: IabHelper.OnIabSetupFinishedListener {

    override fun onIabSetupFinished(result: IabResult) {
        if (result.isSuccess) {
            try {
                Billing.helper!!.queryInventoryAsync(true, null, ConsumeAllInventoryListener)
            } catch (ignored: IllegalStateException) {}
        } else {
            // releases the billing service and disposes the helper
            Billing.helper?.let { helper ->
                if (helper.mDebugLog) Log.d(helper.mDebugTag, "Disposing.")
                helper.mSetupDone = false
                if (helper.mServiceConn != null) {
                    if (helper.mDebugLog) Log.d(helper.mDebugTag, "Unbinding from service.")
                    try {
                        helper.mContext?.unbindService(helper.mServiceConn)
                    } catch (ignored: IllegalArgumentException) {}
                }
                helper.mDisposed = true
                helper.mContext = null
                helper.mServiceConn = null
                helper.mService = null
                helper.mPurchaseListener = null
            }
            Billing.helper = null
        }
    }
}
