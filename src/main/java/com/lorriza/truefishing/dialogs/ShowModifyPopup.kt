package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.ListView
import android.widget.PopupWindow

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import com.lorriza.truefishing.widget.models.MiscList

/**
 * Lists the modifiers that fit item (modType 1: the repair kits) in a popup; a click applies one.
 */
suspend fun BaseActivity.showModifyPopup(item: InventoryItem, modType: Int = 0) {
    val act = this
    if (modType == 1) return showRepairkitPopup(act, item)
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

/** The list popup for a repair kit, a modifier, or the tackle to apply one to. */
fun getRepairOrModPopup(act: BaseActivity, view: View): PopupWindow {
    val decorView = act.window.decorView
    // A square popup at 85% of the screen width, or of the height in landscape.
    val width = ((if (act.landscape) decorView.height else decorView.width) * 0.85).toInt()
    return Popups.prepareListPW(act, view, width, width, android.R.id.content)
}

/** Modifiers fit any tackle; reinforce kits fit everything but lines. */
internal class MiscItemFilter(private val item: InventoryItem) : (InventoryItem) -> Boolean {
    override fun invoke(it: InventoryItem) = it.type == "modifier" || (it.type == "reinforce_kit" && item.type != "les")
}

internal object MiscRepairkitFilter : (InventoryItem) -> Boolean {
    override fun invoke(it: InventoryItem) = it.type.startsWith("repairkit")
}
