/*
 * Binds a chosen fish bonus to a tackle from the fish-picking popup. It reads the shared
 * GameEngine instance itself and charges the fish's listed price. It stores the fish id and a
 * random percent in the item, rewrites the item's JSON and saves, and only on success closes the
 * popup.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.widget.PopupWindow
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.widget.models.FishItem

class ImproveFishListener constructor(
    private val fish: FishItem,
    private val act: Activity,
    private val item: InventoryItem,
    private val pw: PopupWindow
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val props = GameEngine.getInstance()
        if (props.balance >= fish.money) {
            item.extra_props.put("id", fish.id.toDouble())
            // The percent is uniform in [0, 1.5 × lab_level); with lab_level 2 it falls between 0
            // and 3.
            item.extra_props.put("percent", props.rnd.nextDouble() * 1.5 * props.lab_level)
            item.toJSON("${act.filesDir}/inventory/${item.type}", "${item.id}.json")

            props.balance -= fish.money
            AchievementsHandler.checkImproveTackles(act)
            Settings.save(false)
            act.showShortToast(R.string.success_improve)
            // The popup is dismissed only after a paid improvement; when the player lacks money it
            // stays open so another fish can be picked.
            pw.dismiss()
        } else
            act.showShortToast(act.getString(R.string.self_base_no_money, props.FORMATTER.format(fish.money)))

    }
}
