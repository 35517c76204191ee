/*
 * Routes a choice from an inventory item's action dialog by its position. Positions 0 and 1 pass
 * slot 1 or 2 to checkAndMove, 2 opens the throw dialog, and every other position opens the modify
 * popup.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.dialogs.showModifyPopup
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter
import kotlinx.coroutines.launch

@Suppress("EqualsBetweenInconsistentTypes")
class ActInventoryItemActionClick(
    private val inventory: ActInventory,
    private val item: InventoryItem,
    private val adapter: InventoryItemAdapter,
    private val index: Int,
    private val withRemove: Boolean,
    private val actionsResId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (which) {
            0 -> inventory.checkAndMove(item, 1, adapter, index)
            1 -> inventory.checkAndMove(item, 2, adapter, index)
            2 -> inventory.showThrowDialog(item, adapter, index, withRemove)
            // Only position 3 depends on which action list was shown. With actions_repair_modify
            // it passes modType 1; otherwise the popup opens with its default type, as for any
            // position above 3.
            3 -> if (actionsResId == R.array.actions_repair_modify) {
                inventory.lifecycleScope.launch { inventory.showModifyPopup(item, modType = 1) }
            } else  inventory.lifecycleScope.launch { inventory.showModifyPopup(item) }
            else -> inventory.lifecycleScope.launch { inventory.showModifyPopup(item) }
        }
    }
}
