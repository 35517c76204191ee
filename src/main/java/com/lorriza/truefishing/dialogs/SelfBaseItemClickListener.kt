/*
 * Handles a tap on an item in one of the self-base lists, with listType choosing the action. An
 * item below full condition always gets the repair prompt first, whatever the list. Items at full
 * condition go on to the improve menu, the weight fish bonus, the modifier removal menu or
 * renaming.
 */
package com.lorriza.truefishing.dialogs

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML

import java.util.ArrayList

internal class SelfBaseItemClickListener(
    private val act: BaseActivity,
    private val listType: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapter: AdapterView<*>, v: View?, position: Int, id: Long) {
        val item = adapter.adapter.getItem(position) as InventoryItem
        val extra_props = item.extra_props

        // Condition below 100 blocks every action until the item is repaired; a tap while a dialog
        // is already open is ignored.
        if (item.sost < 100) {
            if (act.isDialogOpened()) return
            val builder = AlertDialog.Builder(act)
            builder.setTitle(R.string.self_base_repair)
            builder.setMessage(act.getString(R.string.self_base_repair_description))
            // The three-argument constructor with false makes the yes button open the repair kit
            // list.
            builder.setPositiveButton(R.string.self_base_repair_yes, SelfBaseDialogClickListener(act, item, false))
            builder.setNegativeButton(R.string.self_base_repair_no, null)
            act.showDialog(builder)
            return
        }

        when (listType) {
            0 -> { // Improve tackle
                val builder = AlertDialog.Builder(act)
                builder.setTitle(R.string.improve_title)
                builder.setItems(R.array.self_base_actions_improve_tackle, SelfBaseDialogClickListener(act, item))
                builder.show()
            }
            1 -> { // Improve fish
                // A weight bonus can't be added next to exp or percent. An existing weight bonus
                // is re-improved; otherwise the fish popup opens in weight mode.
                if (extra_props.containsKey("exp") || extra_props.containsKey("percent")) {
                    HTML.showShortToast(act, act.getString(R.string.tackle_has_bonus))
                } else if (extra_props.containsKey("weight")) {
                    ImproveTackleDialogs.showReImproveFishDialog(act, item, "weight")
                } else {
                    Popups.showImproveFishPopup(act, item, "weight")
                }
            }
            2 -> { // Remove modifiers of tackle
                if (extra_props.isNotEmpty()) {
                    // Only these keys are offered for removal; other extra_props keys are skipped.
                    val possible_extra_props = arrayOf("exp", "percent", "weight")
                    val found_extra_props = ArrayList<String>()
                    for (key in extra_props.keys) {
                        if (possible_extra_props.contains(key)) found_extra_props.add(key)
                    }
                    val builder = AlertDialog.Builder(act)
                    builder.setTitle(R.string.improve_remove)
                    // Labels come from the string resources improve_remove_<key>, e.g.
                    // improve_remove_exp, in the order of found_extra_props, so
                    // ModifierRemoveListener gets the same list to map a row back to its key.
                    builder.setItems(
                        found_extra_props.map { HTML.getString(act.resources, "improve_remove_$it") }.toTypedArray(),
                        ModifierRemoveListener(item, act, found_extra_props)
                    )
                    builder.show()
                } else {
                    HTML.showShortToast(act, act.getString(R.string.improve_remove_not_allowed))
                }
            }
            else -> { // Rename or any other command
                // Any other listType renames the item, which is allowed only for items with a
                // bonus.
                if (extra_props.isNotEmpty()) {
                    ImproveTackleDialogs.showRenameDialog(act, item)
                } else {
                    HTML.showShortToast(act, act.getString(R.string.self_base_rename_not_allowed))
                }
            }
        }
    }

}
