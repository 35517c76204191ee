/*
 * Opens a popup listing the player's repair kits for fixing one tackle. The kits come from the
 * misc inventory folder, filtered by type prefix "repairkit", and each row shows the kit's prop
 * value as a percent. The list is ordered with SortedByDescendingComparator. A click is handed to
 * RepairPopupListener together with the item, the popup and the onItemRepaired callback, which
 * receives the result.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.widget.MiscItemAdapter
import com.lorriza.truefishing.widget.models.FishItem

class RepairListener constructor(
    private val act: BaseActivity,
    private val item: InventoryItem,
    private val onItemRepaired: () -> Any
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val popupView = View.inflate(act, R.layout.list_popup, null)

        val doubleMargin = act.getScreenParameter(1).toDouble()
        // The popup is 75% of the screen parameter wide and 85% tall; with 1000 that gives 750 ×
        // 850.
        val pWidth = (doubleMargin * 0.75).toInt()
        val pHeight = (doubleMargin * 0.85).toInt()

        val pWindow = PopupWindow(popupView, pWidth, pHeight, true).apply {
            showAtLocation(act.findViewById<View>(R.id.fishing_lay), Gravity.CENTER, 0, 0)
        }

        popupView.findViewById<TextView>(R.id.cancel).setOnClickListener(PreparePWListener(pWindow))

        popupView.findViewById<ListView>(R.id.items).apply {
            // Only items whose type starts with "repairkit" are kept, so with no kits the popup
            // shows an empty list.
            val arr = ActInventory.items("${act.filesDir}/inventory/misc")
                .filter { it.type.startsWith("repairkit") }
                .map { FishItem(it.name, "${it.prop} %", it.id, it.type, 1) }.toMutableList()

            // The list is sorted in place before it reaches the adapter and click listener, so
            // both use the same order.
            arr.sortWith(SortedByDescendingComparator())
            adapter = MiscItemAdapter(act, arr, true)
            // onItemRepaired is passed through untouched; this class never calls it.
            onItemClickListener = RepairPopupListener(act, arr, item, pWindow, onItemRepaired)
        }
    }

}
