/*
 * Applies a gold-flake dialog choice picked by action. When action is true, the gold count at
 * position is written, capped at each target, into quests -6 to -8. Each quest is loaded from its
 * .bin file or generated, and it is saved, marked COMPLETE once its target is met. When action is
 * false, the entry leaves both list and adapter, every misc file of type flake_gold is deleted,
 * and money is added to the balance.
 */
package com.lorriza.truefishing

import android.content.DialogInterface

import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.classes.Quest
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.EventFinalQuest

import java.io.File

import kotlin.math.min

class FlakesListener(
    private val inventory: ActInventory,
    private val action: Boolean,
    private val position: Int,
    private val money: Int) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int)
    {
        if (action) {
            val gold = inventory.miscList.getCount(position)
            val qpath: String = inventory.filesDir.toString() + "/quests/"
            // quests -6..-8 track the collected gold flakes
            for (i in -6 downTo -8) {
                val f = qpath + i + ".bin"
                var q = Quest.deserialize(f)
                // For i = -6, -7 and -8, the generator receives 1, 2 and 3.
                if (q == null) q = EventFinalQuest.generateQuest(inventory, -i - 5)
                if (q!!.active()) {
                    // With gold 12 and target "10", this stores "10", so the text comparison below
                    // marks the quest complete.
                    q.numbersC[0] = min(gold, q.numbersQ[0].toInt()).toString()
                    if (q.numbersC[0] == q.numbersQ[0]) {
                        q.status = "COMPLETE"
                    }
                    q.serialize(f)
                }
            }
        } else {
            inventory.miscList.removeAt(position)
            inventory.miscAdapter.remove(position)

            val dirMisc = "${inventory.invdir}misc"
            val files = File(dirMisc).list()
            if (files != null) {
                for (filename in files) {
                    val item = InventoryItem.fromJSON(dirMisc, filename)
                    if (item != null && item.type == "flake_gold") File(dirMisc, filename).delete()
                }
                // The balance is credited only when the directory listing succeeds, even if no
                // flake file was found.
                inventory.props.balance = inventory.props.balance + money
                AchievementsHandler.checkMoney(inventory, true)
            }
        }
    }
}
