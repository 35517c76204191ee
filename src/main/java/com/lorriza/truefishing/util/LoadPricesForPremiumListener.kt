/*
 * Fills the premium screen's radio buttons with store prices once the sku query ends. Ids are
 * matched to buttons by position, and each price gets a '*' suffix, or '???' when the store
 * returned no details. The price is then formatted into act.descriptions at the same index. Only
 * then are the spinner hidden, the purchase button enabled and the choices shown; a failed query
 * only shows a toast and leaves the screen loading.
 */
package com.lorriza.truefishing.util

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup

import com.android.vending.billing.IabHelper
import com.android.vending.billing.IabResult
import com.android.vending.billing.Inventory
import com.lorriza.truefishing.ActPremium
import com.lorriza.truefishing.R

class LoadPricesForPremiumListener(private val act: ActPremium, private val ids: Array<String>) : IabHelper.QueryInventoryFinishedListener {

    override fun onQueryInventoryFinished(result: IabResult, inv: Inventory?) {

        if (result.isFailure || inv == null) {

            Billing.showErrorToast(act)

        } else {
            val prices = ids.map {

                val details = inv.mSkuMap[it]
                if (details == null) {
                    Billing.showErrorToast(act)
                    "???"
                } else {
                    "${details.mPrice}*"
                }
            }

            (0 until (act.findViewById<RadioGroup>(R.id.rg).childCount)).forEach {
                val rg = act.findViewById<RadioGroup>(R.id.rg)
                ((rg.getChildAt(it) ?: throw IndexOutOfBoundsException("Index: $it, Size: ${rg.childCount}")) as RadioButton).text =
                    String.format(act.descriptions[it], prices[it])
            }

            act.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
            act.findViewById<ImageView>(R.id.purchase).isEnabled = true
            act.findViewById<RadioGroup>(R.id.rg).visibility = View.VISIBLE
        }
    }
}
