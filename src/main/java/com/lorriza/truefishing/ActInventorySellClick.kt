/*
 * Confirms selling or discarding an inventory item. When sell is true it credits sellingPrice,
 * checks money achievements and shows a toast naming the item and priceTxt; echo items then return
 * early. Otherwise, and for every discard, any bait slot holding the item is emptied before the
 * row is removed.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import android.widget.Adapter
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import java.io.File

@Suppress("EqualsBetweenInconsistentTypes")
class ActInventorySellClick(
    private val sell: Boolean,
    private val inventory: ActInventory,
    private val sellingPrice: Int,
    private val item: InventoryItem,
    private val priceTxt: String,
    private val adapter: Adapter,
    private val index: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (sell) {
            inventory.props.balance += sellingPrice
            AchievementsHandler.checkMoney(inventory)
            HTML.showShortToast(inventory, inventory.getString(R.string.sellitem, item.name, priceTxt))
            // Echo items are stored as JSON files under misc. They are removed here directly and
            // return early, skipping the slot checks and inventory.removeFromAdapter. The echo type
            // is reset to the string "null".
            if (item.type.startsWith("echo")) {
                File(File(inventory.invdir, "misc"), "${item.id}.json").delete()
                ((adapter as MiscItemAdapter).list as ArrayList<*>).removeAt(index)
                adapter.notifyDataSetChanged()
                inventory.props.echo_type = "null"
                return
            }
        }
        val baits = inventory.props.baits
        val slotBait1 = baits.first
        // The slot's bait is wrapped in an InventoryItem so it can be compared with item through
        // InventoryItem's equality. An empty slot gives null, which never equals the non-null
        // item.
        val slotItem1: InventoryItem? = if (slotBait1 != null) InventoryItem(slotBait1, slotBait1.prop) else null
        if (slotItem1 == item) {
            // Both the shown slot and the stored bait are cleared. Each slot is checked on its
            // own, so an item sitting in both slots empties both.
            inventory.binding.setSlot1(null)
            baits.first = null
        }
        val slotBait2 = baits.second
        val slotItem2: InventoryItem? = if (slotBait2 != null) InventoryItem(slotBait2, slotBait2.prop) else null
        if (slotItem2 == item) {
            inventory.binding.setSlot2(null)
            baits.second = null
        }
        inventory.removeFromAdapter(adapter, item, index)
    }
}
