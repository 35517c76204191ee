/*
 * Confirmation handler that deepens the pond if the player can afford it, then updates depth
 * achievements and saves. The price is held in a Ref.IntRef, so the amount read and charged is
 * whatever the caller's reference holds at the moment of the click.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.util.showShortToast
import kotlin.jvm.internal.Ref

class DeepenPondListener constructor(
    private val props: GameEngine,
    private val price: Ref.IntRef,
    private val act: Activity,
    private val formatted: String
) : OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (props.balance >= price.element) {
            props.balance -= price.element
            // An undeveloped pond (depth 0) jumps straight to 2; any other depth grows by one,
            // e.g. 2 becomes 3.
            if (props.prud_depth == 0)
                props.prud_depth = 2
            else
                props.prud_depth++

            AchievementsHandler.check(act, 59, 61, props.prud_depth)
            // Saving comes after the achievement check, so the stored state reflects the new depth
            // and balance together.
            Settings.save(false)
        } else
            act.showShortToast(act.getString(R.string.self_base_no_money, formatted))

    }
}
