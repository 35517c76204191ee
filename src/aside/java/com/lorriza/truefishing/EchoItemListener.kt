/*
 * Dialog button handler that builds a new InventoryItem from the stored type, name and jsonId and
 * opens the inventory's throw dialog for it at id.
 */
package com.lorriza.truefishing

import android.content.DialogInterface

import com.lorriza.truefishing.classes.InventoryItem

class EchoItemListener(
    private val inventory: ActInventory,
    private val type: String,
    private val name: String,
    private val jsonId: Int,
    private val id: Int) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int) =
        inventory.showThrowDialog(InventoryItem(type, name, 0, "", 100, jsonId), id, true)
}
