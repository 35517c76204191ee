/*
 * Confirms a flake gold sale. It drops the tapped row from the misc list and deletes every file in
 * the misc folder whose parsed type is flake_gold. It then adds amount to the balance and reruns
 * the money achievement check.
 */
package com.lorriza.truefishing

import android.content.DialogInterface
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import java.io.File

class ActInventoryFlakeGoldClick(
    private val inventory: ActInventory,
    private val adapter: MiscItemAdapter,
    private val index: Int,
    private val amount: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        (adapter.list as ArrayList<*>).removeAt(index)
        adapter.notifyDataSetChanged()
        for (f in File(inventory.invdir, "misc").listFiles())
            if (InventoryItem.fromJSON(f)?.type == "flake_gold")
                f.delete()
        inventory.props.balance += amount
        AchievementsHandler.checkMoney(inventory)
    }
}
