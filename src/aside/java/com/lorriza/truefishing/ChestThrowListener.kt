/*
 * Dialog button handler that asks the inventory to show the throw-chest dialog for the stored
 * chest's type and its position.
 */
package com.lorriza.truefishing

import android.content.DialogInterface

import com.lorriza.truefishing.classes.InventoryItem

class ChestThrowListener(
    private val inventory: ActInventory,
    private val chest: InventoryItem,
    private val chestPos: Int) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int) = inventory.showThrowChestDialog(chest.type, chestPos)
}
