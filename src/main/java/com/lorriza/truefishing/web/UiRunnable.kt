/*
 * Runs one UI step on the given activity, chosen by classId. 0 shows a quest-started toast and, on
 * a location screen, a short vibration. 1 passes null to the premium screen's onPricesLoaded. Any
 * other value writes the shop list's prices for the selected tab and refreshes the list. Each
 * branch casts the activity to the type it needs.
 */
package com.lorriza.truefishing.web

import android.app.Activity
import android.widget.BaseAdapter

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.ActPremium
import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.widget.models.ShopItem
import com.lorriza.truefishing.widget.models.ShopMiscItem

class UiRunnable(
    private val activity: Activity,
    private val classId: Byte
) : Runnable {
    override fun run() {
        when (classId.toInt()) {
            0 -> {
                val act = activity as BaseActivity
                HTML.showShortToast(act, R.string.clan_quest_started)
                if (act is ActLocation) {
                    // The pattern means no delay, then a 50 ms buzz, and -1 means it does not
                    // repeat.
                    act.v.vibrate(longArrayOf(0, 50), -1, Sounds.getDefaultAudioAttrs(false))
                }
            }
            1 -> (activity as ActPremium).onPricesLoaded(null)
            else -> {
                with(activity as ActShop) {
                    // The price list is the one whose index matches the selected tab in
                    // PRICES_TABS. A tab not listed gives -1, so getOrNull returns null and
                    // nothing changes.
                    val prices = prices.getOrNull(ActShop.PRICES_TABS.indexOf(selectedTab)) ?: return

                    val adapter = lv.adapter as BaseAdapter
                    // These tabs hold ShopMiscItem rows and the others hold ShopItem; prices needs
                    // an entry for every row.
                    if (selectedTab in arrayOf("money", "misc", "sets")) {
                        for (position in 0..<adapter.count) {
                            val item = adapter.getItem(position) as ShopMiscItem
                            item.price = prices[position]
                            // A price ending in * is kept as it is, and any other is formatted
                            // through R.string.r.
                            if (!item.price.endsWith("*"))
                                item.price = getString(R.string.r, item.price)
                        }
                    } else {
                        for (position in 0..<adapter.count) {
                            val item = adapter.getItem(position) as ShopItem
                            item.price = prices[position]
                            if (!item.price.endsWith("*"))
                                item.price = getString(R.string.r, item.price)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
