/*
 * Dialog button handler that clears the inventory's dialog_opened flag, then opens its throw
 * dialog for the stored item and position with canSell.
 */
package com.lorriza.truefishing

import android.content.DialogInterface

import com.lorriza.truefishing.classes.InventoryItem

class RodThrowListener(
    private val inventory: ActInventory,
    private val item: InventoryItem,
    private val position: Int,
    private val canSell: Boolean) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int)
    {
        inventory.dialog_opened = false
        inventory.showThrowDialog(item, position, canSell)
    }
}
