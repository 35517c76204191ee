/*
 * Sells a bite-rate improvement for a lure at a fixed price of 50000. On confirmation it checks
 * the balance and picks a fish id through QuestBase.generateFishID. It stores that id with a
 * random "percent" value capped by max_val in the item's extra properties, saves the item and
 * deducts the price. The achievement, settings, logging, toast and inventory-event steps then
 * follow as in the other improve listeners.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.HTML

class ImproveLureClickListener(private val activity: BaseActivity, private val item: InventoryItem,
    private val max_val: Double) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        val ep = item.extra_props
        val props = activity.props
        // The same constant 50000 is used for the check, the toast, the deduction and the purchase
        // log, so all four must change together.
        if (props.balance < 50000) {
            HTML.showShortToast(activity, activity.getString(R.string.no_money,
                 GameEngine.FORMATTER.format(50000)))
            return
        }
        // The second argument is true only for items of type "ud_spin".
        ep.put("id", QuestBase.generateFishID(activity, item.type == "ud_spin", false).toDouble())
        // Any value already stored under "percent" is replaced, even a higher one.
        ep.put("percent", Math.random() * max_val)
        ImproveTackleDialogs.save(activity, item)
        props.balance -= 50000
        AchievementsHandler.check(activity, 67, 70, -1, true)
        Settings.save(activity)
        PurchaseLogger.sendPurchase(activity, "Улучшение снасти к клёву рыбы", 50000, props.balance)
        HTML.showShortToast(activity, activity.getString(R.string.success_improve))
        InventoryEvents.notifyItemChanged(item)
    }
}
