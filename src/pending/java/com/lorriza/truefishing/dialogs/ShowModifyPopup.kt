package com.lorriza.truefishing.dialogs

import android.widget.ListView

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import com.lorriza.truefishing.widget.models.MiscList

suspend fun showModifyPopup(act: BaseActivity, item: InventoryItem) {
    // An empty result shows a toast and no popup.
    val modifiers = act.blockDialogs { miscItems(act, MiscItemFilter(item)) }
    if (modifiers.isEmpty()) {
        HTML.showLongToast(act, act.getString(R.string.no_modifiers))
        return
    }
    val view = act.layoutInflater.inflate(R.layout.list_popup, null)
    val window = getRepairOrModPopup(act, view)
    val lv: ListView = view.findViewById(R.id.lv)
    lv.adapter = MiscItemAdapter(act, MiscList(modifiers), true)
    // Type 0 opens the modify dialog on click; the popup stays open until that flow ends.
    lv.onItemClickListener =
        RepairItemClickListener(
            act,
            item,
            window,
            0.toByte()
        )
}

/**
 * Same layout as the modify popup, but lists repair kits and uses click type 1.
 */
suspend fun showRepairkitPopup(act: BaseActivity, item: InventoryItem) {
    val repairkits = act.blockDialogs { miscItems(act, MiscRepairkitFilter) }
    if (repairkits.isEmpty()) {
        HTML.showLongToast(act, act.getString(R.string.self_base_no_repairkits))
        return
    }
    val view = act.layoutInflater.inflate(R.layout.list_popup, null)
    val window = getRepairOrModPopup(act, view)
    val lv: ListView = view.findViewById(R.id.lv)
    lv.adapter = MiscItemAdapter(act, MiscList(repairkits), true)
    // Type 1 repairs on click and then closes the popup.
    lv.onItemClickListener =
        RepairItemClickListener(
            act,
            item,
            window,
            1.toByte()
        )
}
