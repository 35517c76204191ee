/*
 * Consumes in one batch every purchase a successful inventory query reports as owned and hands the
 * results to ConsumeAllMultiListener. A failed query, a null inventory, no purchases or a null
 * helper does nothing, and an IllegalStateException is ignored.
 */
package com.lorriza.truefishing.util

import com.android.vending.billing.IabHelper
import com.android.vending.billing.IabResult
import com.android.vending.billing.Inventory

import java.util.ArrayList

object ConsumeAllInventoryListener : IabHelper.QueryInventoryFinishedListener {

    override fun onQueryInventoryFinished(result: IabResult, inv: Inventory?) {

        if (result.isFailure) return

        try {
            ArrayList((inv ?: return).mPurchaseMap.values).let {
                if (it.isNotEmpty()) Billing.helper?.let { helper ->
                    helper.checkNotDisposed()
                    helper.checkSetupDone("consume")
                    helper.consumeAsyncInternal(it, null, ConsumeAllMultiListener)
                }
            }
        } catch (ignored: IllegalStateException) {}

    }
}
