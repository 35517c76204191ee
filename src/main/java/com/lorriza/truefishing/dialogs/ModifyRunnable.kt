/*
 * Confirm action for the modify dialog. It saves the changed item to its <id>.json in the folder,
 * passes the kit to act.updateMiscAdapter with index, then closes the popup.
 */
package com.lorriza.truefishing.dialogs

import android.widget.PopupWindow

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.inventory.InventoryItem

import java.io.File

internal class ModifyRunnable(
    private val item: InventoryItem,
    private val file: File,
    private val act: ActInventory,
    private val kit: InventoryItem,
    private val index: Int,
    private val window: PopupWindow
) : Runnable {

    override fun run() {
        item.toJSON(File(file, "${item.id}.json"))
        act.updateMiscAdapter(index, kit)
        window.dismiss()
    }
}
