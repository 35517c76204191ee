/*
 * Credits the player for purchases consumed by the startup sweep and shows an item-added toast for
 * each. Purchases and results are paired by position, and only successful pairs are handled.
 * BillingItems.getMiscItem(sku) picks the branch: 0 tries money ids, then premium ids, then a name
 * from BillingItems.getItem. A negative value indexes misc_names by its negation, and a positive
 * one names an item loaded from the misc inventory folder.
 */
package com.lorriza.truefishing.util

import com.android.vending.billing.IabHelper
import com.android.vending.billing.IabResult
import com.android.vending.billing.Purchase
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.BillingItems

import java.util.concurrent.TimeUnit

object ConsumeAllMultiListener: IabHelper.OnConsumeMultiFinishedListener {

    override fun onConsumeMultiFinished(purchases: MutableList<Purchase>?, results: MutableList<IabResult>?) {

        purchases!!.zip(results!!)
            .filter { (_, result) -> result.isSuccess }
            .forEach {
                val sku = it.first.sku

                var text: String? = null

                Billing.helper!!.let { helper ->
                    val misc = BillingItems.getMiscItem(sku)
                    if (misc == 0) {

                        // money_ids, money_props and money_names share indices: a sku at index 2
                        // adds money_props[2] to the balance and is named money_names[2].
                        var index = helper.mContext.getStringArray(R.array.money_ids).indexOf(sku)
                        if (index != -1) {
                            GameEngine.getInstance().balance += helper.mContext.getIntArray(R.array.money_props)[index]
                            GameEngine.getInstance().onUpdateProperties(false)
                            text = helper.mContext.getStringArray(R.array.money_names)[index]
                        }

                        if (text == null) {
                            index = ArrayUtils.indexOf(R.array.premium_ids, sku)

                            if (index > -1) {
                                // The text after the first underscore must be the day count. A sku
                                // ending "_30" gives 30 days, or 2,592,000,000 ms, added to an
                                // active premium end or counted from now.
                                val days = sku.substringAfter('_').toInt()
                                val time = TimeUnit.DAYS.toMillis(days.toLong())

                                if (GameEngine.getInstance().isPremium()) GameEngine.getInstance().premium_before += time else GameEngine.getInstance().premium_before =
                                    System.currentTimeMillis() + time

                                text = helper.mContext.getString(R.string.premium_account, BillingItems.getDays(helper.mContext, days))
                            }
                        }

                        if (text == null) text = BillingItems.getItem(helper.mContext, sku).name
                    } else if (misc < 0) {
                        text = helper.mContext.getStringArray(R.array.misc_names)[-misc]
                    } else {
                        InventoryItem.fromJSON(
                            misc,
                            helper.mContext.filesDir.toString() + "/inventory/misc/"
                        )?.let { text = it.name }
                    }
                }

                Billing.helper!!.mContext.let { context ->
                    context.showShortToast(context.getString(R.string.item_added, text))
                }
            }
    }
}
