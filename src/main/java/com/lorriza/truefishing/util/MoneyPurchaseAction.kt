/*
 * A reward callback for a money purchase: adds money to the balance, refreshes the game
 * properties, runs the money achievement check after that change and saves settings.
 */
package com.lorriza.truefishing.util

import android.app.Activity

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler

class MoneyPurchaseAction(private val props: GameEngine, private val money: Int, private val act: Activity) : () -> Unit {
    override fun invoke() {
        props.balance += money
        props.onUpdateProperties(false)
        AchievementsHandler.checkMoney(act)
        Settings.save(act)
    }
}
