/*
 * Applies a paid experience bonus to a tackle item when the player confirms a dialog. If the
 * balance covers the price, it stores the bonus in the item's extra properties, writes the item
 * file, deducts the price, then runs an achievement check, a settings save, purchase logging, a
 * success toast and an inventory change event. If the balance is short, it only shows a no-money
 * toast.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.util.HTML

class ImproveExpClickListener(private val activity: BaseActivity, private val price: Int, private val priceStr: String?,
    private val item: InventoryItem, private val exp: Double) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        val props = activity.props
        if (props.balance < price) {
            // The caller's preformatted priceStr is used when given; if it is null, the numeric
            // price is formatted instead.
            HTML.showShortToast(activity, activity.getString(R.string.no_money, priceStr ?: GameEngine.FORMATTER.format(price)))
            return
        }
        // Any earlier "exp" value is overwritten unconditionally.
        item.extra_props.put("exp", exp)
        ImproveTackleDialogs.save(activity, item)
        props.balance -= price
        AchievementsHandler.check(activity, 67, 70, -1, true)
        Settings.save(activity)
        PurchaseLogger.sendPurchase(activity, "Улучшение снасти на опыт", price, props.balance)
        HTML.showShortToast(activity, activity.getString(R.string.success_improve))
        InventoryEvents.notifyItemChanged(item)
    }
}
