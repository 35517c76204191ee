/*
 * Charges the house price against the GameEngine balance and marks the house as built, then
 * persists settings; it does so with no balance check of its own.
 */
package com.lorriza.truefishing.dialogs

import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.classes.Settings

class BuildHouseListener constructor(private val props: GameEngine, private val price: Int) :
    OnClickListener {

    /**
     * Settings.save runs last, so the stored state already includes both the deducted balance and
     * the home_build flag.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        props.balance -= price
        props.home_build = true
        Settings.save(false)
    }
}
