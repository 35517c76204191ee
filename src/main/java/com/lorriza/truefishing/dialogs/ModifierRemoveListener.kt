package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem

/**
 * Removes the improvement picked from keys (exp, percent or weight) from the tackle; a fish bonus
 * goes together with the id of its fish.
 */
internal class ModifierRemoveListener(private val item: InventoryItem, private val act: BaseActivity,
    private val keys: List<String>) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        val key = keys[which]
        item.extra_props.remove(key)
        if (key != "exp") item.extra_props.remove("id")
        ImproveTackleDialogs.save(act, item)
        InventoryEvents.notifyItemChanged(item)
    }
}
