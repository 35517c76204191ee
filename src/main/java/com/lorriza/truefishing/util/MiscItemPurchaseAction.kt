/*
 * A reward callback in the () -> Unit form that purchaseItem takes: calls BillingItems.getMiscItem
 * with the sku, then shows a bought toast with the given name.
 */
package com.lorriza.truefishing.util

import android.app.Activity

import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.BillingItems

class MiscItemPurchaseAction(private val sku: String, private val act: Activity, private val name: String) : () -> Unit {
    override fun invoke() {
        BillingItems.getMiscItem(sku)
        act.showShortToast(act.getString(R.string.shop_buy_toast, name))
    }
}
