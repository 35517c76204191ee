/*
 * Dialog button handler that hands the stored chest, key and their list positions to the
 * inventory's openChest, doing the same as ChestDialogOpenListener.
 */
package com.lorriza.truefishing

import android.content.DialogInterface

import com.lorriza.truefishing.classes.InventoryItem

class OpenChestDialogListener(
    private val inventory: ActInventory,
    private val chest: InventoryItem,
    private val key: InventoryItem,
    private val chestPos: Int,
    private val keyPos: Int) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int) = inventory.openChest(chest, key, chestPos, keyPos)
}
