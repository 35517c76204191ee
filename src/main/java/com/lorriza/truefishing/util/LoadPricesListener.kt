/*
 * Writes store prices from the shop's sku query into ActShop.prices and refreshes the visible tab.
 * ids is the nested array given to Billing.loadPrices, so each price lands in prices[i][j] at its
 * id's position. "null" cells are skipped, and ids without store details keep their old value and
 * trigger an error toast.
 */
package com.lorriza.truefishing.util

import android.widget.ArrayAdapter
import android.widget.ListView

import com.android.vending.billing.IabHelper
import com.android.vending.billing.IabResult
import com.android.vending.billing.Inventory
import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.models.FishItem
import com.lorriza.truefishing.widget.models.ShopItem

class LoadPricesListener(val act: ActShop, private val ids: Array<Array<String>>) : IabHelper.QueryInventoryFinishedListener {

    override fun onQueryInventoryFinished(result: IabResult, inv: Inventory?) {

        if (result.isFailure || inv == null) {

            Billing.showErrorToast(act)

        } else {
            ids.indices.forEach { i ->
                ids[i].indices.forEach { j ->
                    if (ids[i][j] != "null") {
                        val sku = ids[i][j]
                        val details = inv.mSkuMap[sku]
                        if (details == null) {
                            Billing.showErrorToast(act)
                        } else {
                            act.prices[i][j] = "${details.mPrice}*"
                        }
                    }
                }
            }

            // Only the selected tab is updated: money and misc tabs hold FishItem rows using prop,
            // the others ShopItem rows using price. A value without the '*' added above did not
            // come from the store and is wrapped in the R.string.r format.
            act.getPrices(act.selectedTab)?.also { prices ->
                if (act.selectedTab == "money" || act.selectedTab == "misc") {
                    (0 until prices.size).forEach { i ->
                        (act.findViewById<ListView>(R.id.lv).adapter.getItem(i) as FishItem)
                            .apply { prop = prices[i]; if (!prop.contains("*")) prop = act.getString(R.string.r, prop) }
                    }
                } else {
                    (0 until prices.size).forEach { i ->
                        (act.findViewById<ListView>(R.id.lv).adapter.getItem(i) as ShopItem)
                            .apply { price = prices[i]; if (!price.contains("*")) price = act.getString(R.string.r, price) }
                    }
                }

                (act.findViewById<ListView>(R.id.lv).adapter as ArrayAdapter<*>).notifyDataSetChanged()
            }
        }
    }
}
