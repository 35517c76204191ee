/*
 * Re-rolls the fish bonus percent of a tackle that already has one. The price is charged and saved
 * before the roll, so the money is spent whether or not the roll succeeds. A new value replaces
 * the old one and is written to the item's JSON only when it is higher. Example: maxPercent 3.0
 * with current percent 1.2 succeeds whenever the roll exceeds 1.2, a 60% chance.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.util.showShortToast

class ReImproveListener constructor(
    private val props: GameEngine,
    private val price: Int,
    private val act: Activity,
    private val maxPercent: Double,
    private val percent: Double,
    private val item: InventoryItem
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (props.balance >= price) {
            props.balance -= price
            // Saving before the roll commits the payment even when the attempt fails.
            Settings.save(false)
            val np = props.rnd.nextDouble() * maxPercent
            // Equal or lower rolls leave the item file untouched and show the failure toast.
            if (np > percent) {
                item.extra_props.put("percent", np)
                item.toJSON("${act.filesDir}/inventory/${item.type}", "${item.id}.json")
                AchievementsHandler.checkImproveTackles(act)
                act.showShortToast(R.string.success_improve)
            } else
                act.showShortToast(R.string.self_base_improve_fail)
        } else {
            act.showShortToast(act.getString(R.string.self_base_no_money, props.FORMATTER.format(price)))
        }
    }
}
