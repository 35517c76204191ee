/*
 * Confirms a paid fish-targeted improvement of a tackle item, for either the "percent" key or any
 * other key, and closes the popup it came from. It checks the balance against the FishPriceItem's
 * money, records the fish id and a random value for propKey in the item's extra properties, and
 * saves the item. It then deducts the money and runs the same achievement, settings, logging,
 * toast and inventory-event sequence as the other improve listeners.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.widget.PopupWindow

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.models.FishPriceItem

class ImproveFishPriceClickListener(private val activity: BaseActivity, private val priceItem: FishPriceItem, private
val propKey: String, private val item: InventoryItem, private val window: PopupWindow) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        val money = priceItem.money
        val props = activity.props
        if (props.balance < money) {
            HTML.showShortToast(activity, activity.getString(R.string.no_money, GameEngine.FORMATTER.format(money)))
            return
        }
        // The cap is lab_level × 1.5 for "percent" (lab_level 4 gives 6.0); any other key uses the
        // clan's workshop building level, and clan!! throws if the player has no clan.
        val max_val = if (propKey == "percent") props.lab_level * 1.5
            else props.clan!!.building("workshop").toDouble()
        val ep = item.extra_props
        // The id is stored as a Double because extra_props maps strings to doubles.
        ep.put("id", priceItem.id.toDouble())
        // Uniform in [0, max_val); it replaces the previous value with no comparison.
        ep.put(propKey, Math.random() * max_val)
        ImproveTackleDialogs.save(activity, item)
        props.balance -= money
        AchievementsHandler.check(activity, 67, 70, -1, true)
        Settings.save(activity)
        PurchaseLogger.sendPurchase(activity, "Улучшение снасти к " +
            (if (propKey == "percent") "клёву" else "весу") + " рыбы", money, props.balance)
        HTML.showShortToast(activity, activity.getString(R.string.success_improve))
        // The popup is dismissed only on success; with too little money it stays open.
        window.dismiss()
        InventoryEvents.notifyItemChanged(item)
    }
}
