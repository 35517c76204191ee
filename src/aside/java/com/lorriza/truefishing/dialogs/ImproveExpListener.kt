/*
 * Applies an experience bonus to a tackle once the player confirms and can pay. It writes the
 * bonus into the item's extra_props, rewrites that item's JSON file under the inventory folder for
 * its type, and then charges, checks achievements and saves settings.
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

class ImproveExpListener constructor(
    private val props: GameEngine,
    private val price: Int,
    private val act: Activity,
    private val formatted: String,
    private val exp: Double,
    private val item: InventoryItem
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (props.balance >= price) {
            // Stores the full cap passed in by the caller (lab level times two), not an increment,
            // so the item's bonus becomes exactly that cap.
            item.extra_props.put("exp", exp)
            item.toJSON("${act.filesDir}/inventory/${item.type}", "${item.id}.json")

            // The balance is taken only after the item file is written, so a failure while writing
            // the file leaves the money untouched.
            props.balance -= price
            AchievementsHandler.checkImproveTackles(act)
            Settings.save(false)
            act.showShortToast(R.string.success_improve)
        } else {
            act.showShortToast(act.getString(R.string.self_base_no_money, formatted))
        }
    }
}
