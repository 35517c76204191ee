/*
 * Gives a tackle a bonus for a randomly generated fish when the player pays the given price. The
 * fish id comes from EventDailyQuest.generateFishID. The percent is a random fraction of the
 * caller's maximum. The item is rewritten to its inventory JSON file before the balance is charged
 * and settings are saved.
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
import com.lorriza.truefishing.gameplay.quests.EventDailyQuest
import com.lorriza.truefishing.util.showShortToast

class ImproveRandomFishListener constructor(
    private val props: GameEngine,
    private val price: Int,
    private val act: Activity,
    private val item: InventoryItem,
    private val percent: Double
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (props.balance >= price) {
            // The first flag is true only for items of type "ud_spin", the same type that limits
            // the manual fish list to fishes with spin_ids.
            val fid = EventDailyQuest.generateFishID(item.type == "ud_spin", false)

            item.extra_props.put("id", fid.toDouble())
            // With percent 3.0 the stored bonus is uniform in [0, 3.0).
            item.extra_props.put("percent", props.rnd.nextDouble() * percent)
            item.toJSON("${act.filesDir}/inventory/${item.type}", "${item.id}.json")

            props.balance -= price
            AchievementsHandler.checkImproveTackles(act)
            Settings.save(false)
            act.showShortToast(R.string.success_improve)
        } else {
            // The price is formatted here rather than passed in, so the toast always matches the
            // amount actually compared against the balance.
            act.showShortToast(act.getString(R.string.self_base_no_money, props.FORMATTER.format(price)))
        }
    }
}
