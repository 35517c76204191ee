/*
 * Answers a misc item dialog and ignores which button was pressed. With classId 0, the default, it
 * asks before throwing out the chest at index; any other classId removes the row at once.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter

class ActInventoryMiscClick(
    private val inventory: ActInventory,
    private val adapter: MiscItemAdapter,
    private val index: Int,
    private val classId: Byte = 0
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (classId) {
            0.toByte() -> {
                inventory.showThrowChestDialog(adapter, index)
            }
            else -> inventory.removeFromMiscAdapter(adapter, index)
        }
    }
}
