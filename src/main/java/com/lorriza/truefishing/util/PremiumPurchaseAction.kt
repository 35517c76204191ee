/*
 * A premium reward callback: days are parsed after the first underscore, or from the whole sku if
 * it has none, so "7" and "p_7" both give 7. It extends active premium or starts from now, then
 * saves and refreshes the screen.
 */
package com.lorriza.truefishing.util

import com.lorriza.truefishing.ActPremium
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.classes.Settings

import java.util.concurrent.TimeUnit

class PremiumPurchaseAction(private val sku: String, private val act: ActPremium) : () -> Unit {
    override fun invoke() {
        val days = sku.substringAfter('_', sku).toInt()
        TimeUnit.DAYS.toMillis(days.toLong()).let {
            val engine = GameEngine.getInstance()
            if (engine.isPremium()) engine.premium_before += it
            else engine.premium_before = System.currentTimeMillis() + it
        }
        Settings.save(act)
        act.updatePremiumTime()
    }
}
