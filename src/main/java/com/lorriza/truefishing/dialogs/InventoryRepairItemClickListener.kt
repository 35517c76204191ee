/*
 * Applies a kit from the inventory to the tackle the player taps. Repair kits raise the item's
 * condition and report the kit's remaining power to updateMiscAdapter. Any other kit opens the
 * modify dialog with a ModifyRunnable that saves the item on confirm.
 */
package com.lorriza.truefishing.dialogs

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

import java.io.File

import kotlin.math.min

internal class InventoryRepairItemClickListener(
    private val kit: InventoryItem,
    private val file: File,
    private val act: ActInventory,
    private val index: Int,
    private val window: PopupWindow
) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapter: AdapterView<*>, v: View, position: Int, id: Long) {
        val item = adapter.adapter.getItem(position) as InventoryItem
        if (kit.type.startsWith("repairkit")) {
            val prevSost = item.sost.toInt()
            // Condition is capped at 100: sost 85 with a kit of 30 becomes 100.
            item.sost = min(item.sost + kit.prop, 100.0)
            item.toJSON(File(file, "${item.id}.json"))
            // When skill 2 triggers, the kit keeps its power and updateMiscAdapter is not called.
            if (Skills.applySkill(2)) {
                HTML.showShortToast(act, act.getString(R.string.skill_repair))
            } else {
                // Lower repair kit's props
                val propsCopy = kit.copy()
                // Leftover is the kit power minus the points needed: 30 - (100 - 85) = 15. With
                // sost 40 it is -30 and clamps to 0, and a plain "repairkit" always drops to 0.
                val newProps = kit.prop - (100 - prevSost)
                propsCopy.prop = if (kit.type == "repairkit" || newProps < 0) 0 else newProps
                act.updateMiscAdapter(index, propsCopy)
                HTML.showShortToast(act, act.getString(R.string.success_repair))
            }
            window.dismiss()
        } else {
            ImproveTackleDialogs.showModifyDialog(
                act, item, kit,
                ModifyRunnable(item, file, act, kit, index, window)
            )
        }
    }
}
