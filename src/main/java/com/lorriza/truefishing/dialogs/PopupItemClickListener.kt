/*
 * Serves two popups with one listener and tells them apart at click time by the runtime type of
 * param1. With a location list, it names the item after the picked location and starts the "gmp"
 * purchase. With an activity, it asks whether to improve the picked fish's price by percent or by
 * weight, and hands the answer to ImproveFishPriceClickListener.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActShop
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.widget.models.FishPriceItem

/**
 * Handles item click on gmp popup and improve fish popup
 */
internal class PopupItemClickListener : AdapterView.OnItemClickListener {
    /**
     * The location list or the activity; its type selects the branch in onItemClick.
     */
    private val param1: Any
    /**
     * The ActShop in the gmp case, the improve mode string otherwise.
     */
    private val param2: Any
    private val window: PopupWindow
    private val item: InventoryItem

    /**
     * gmp
     *
     * @param window PopupWindow
     * @param item InventoryItem
     * @param locations List<*>
     * @param act ActShop
     */
    constructor(window: PopupWindow, item: InventoryItem, locations: List<*>, act: ActShop) {
        this.window = window
        this.item = item
        this.param1 = locations
        this.param2 = act
    }

    /**
     * Improve fish
     *
     * @param window PopupWindow
     * @param item InventoryItem
     * @param act BaseActivity
     * @param param String
     */
    constructor(act: BaseActivity, item: InventoryItem, param: String, window: PopupWindow) {
        this.window = window
        this.item = item
        this.param1 = act
        this.param2 = param
    }

    override fun onItemClick(adapter: AdapterView<*>, v: View?, position: Int, id: Long) {
        when (param1) {
            is List<*> -> {
                val act = param2 as ActShop
                window.dismiss()
                // The name is the location's name in double quotes, e.g. Lake becomes "Lake".
                item.name = "\"" + (param1[position] as Map<*, *>)["name"] + "\""
                val billing = act.billing
                // billing must already be set on the shop or the !! throws; the item is stored on
                // it before the purchase starts.
                billing!!.gmp = item
                billing.purchase("gmp")
            }
            is BaseActivity -> {
                val act = param1
                val param = param2 as String
                val fish = adapter.adapter.getItem(position) as FishPriceItem
                // Only the exact string "percent" selects the percent message; any other mode uses
                // the weight one.
                val perc = param == "percent"
                val message = act.getString(
                    if (perc) R.string.improve_fish_percent_ask else R.string.improve_fish_weight_ask,
                    fish.name
                )
                val builder = AlertDialog.Builder(act)
                builder.setTitle(R.string.improve_title)
                builder.setMessage(message)
                // The popup stays open here; the window goes to the dialog's yes handler instead.
                builder.setPositiveButton(
                    R.string.yes,
                    ImproveFishPriceClickListener(act, fish, param, item, window)
                )
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            else -> {}
        }
    }
}
