/*
 * Pays out achievement rewards by id: experience, balance, modifiers, repair kits, keys or prikorm
 * items, using the GameEngine singleton and MiscItems. give dispatches on the id and, only for
 * experience rewards, recalculates experience and refreshes the location screen. givePrikorm
 * builds a named prikorm item and hands it to ActInventory.serialize.
 */
package com.lorriza.truefishing.gameplay.achievements

import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.util.getRandomItem
import com.lorriza.truefishing.util.getStringArray

object AchievementItems {
    fun give(id: Int) {
        val engine = GameEngine.getInstance()
        // Every experience branch sets this flag, so the recalculation below runs once, after the
        // grant.
        var totalExp = false
        // Ids outside 1 to 75 match no branch and grant nothing. Several ids repeat a reward; for
        // example, 54 and 56 both give givePrikorm(20, 3).
        when (id) {
            1 -> { engine.exp += 250; totalExp = true }
            2 -> { engine.exp += 500; totalExp = true }
            3 -> { engine.exp += 1000; totalExp = true }
            4 -> { engine.exp += 2500; totalExp = true }
            5 -> { engine.exp += 5000; totalExp = true }
            6 -> { engine.exp += 10000; totalExp = true }
            7 -> { engine.exp += 25000; totalExp = true }
            // Balance rewards change the balance directly and do not set totalExp, so no refresh
            // follows them.
            8 -> engine.balance += 5000
            9 -> engine.balance += 25000
            10 -> engine.balance += 50000
            11 -> engine.balance += 100000
            12 -> engine.balance += 250000
            13 -> engine.balance += 500000
            14 -> engine.balance += 1000000
            15 -> engine.balance += 2000000
            16 -> MiscItems.give("modifier", 2)
            17 -> MiscItems.give("modifier", 4)
            18 -> MiscItems.give("modifier", 6)
            19 -> MiscItems.give("modifier", 8)
            20 -> MiscItems.give("modifier", 10)
            21 -> MiscItems.give("modifier", 15)
            22 -> MiscItems.give("modifier", 20)
            23 -> MiscItems.give("repairkit", 10)
            24 -> MiscItems.give("repairkit", 25)
            25 -> MiscItems.give("repairkit", 50)
            26 -> MiscItems.give("repairkit", 75)
            27 -> MiscItems.give("repairkit", 100)
            // Keys are given with a second argument of 0, unlike the counts passed for modifiers
            // and repair kits.
            28 -> MiscItems.give("key_bronze", 0)
            29 -> repeat(2) { MiscItems.give("key_bronze", 0) }
            30 -> {
                MiscItems.give("key_bronze", 0)
                MiscItems.give("key_silver", 0)
            }
            // repeat runs the whole block each time, so id 31 gives two bronze and two silver
            // keys, and id 34 gives three of each key.
            31 -> repeat(2) { MiscItems.give("key_bronze", 0); MiscItems.give("key_silver", 0) }
            32 -> {
                MiscItems.give("key_silver", 0)
                MiscItems.give("key_gold", 0)
            }
            33 -> repeat(2) { MiscItems.give("key_silver", 0); MiscItems.give("key_gold", 0) }
            34 -> repeat(3) { MiscItems.give("key_bronze", 0); MiscItems.give("key_silver", 0); MiscItems.give("key_gold", 0) }
            // Ids 35 to 39 give prikorm with name choice 2 at growing w: 3, 5, 10, 20 and 30.
            35 -> givePrikorm(3, 2)
            36 -> givePrikorm(5, 2)
            37 -> givePrikorm(10, 2)
            38 -> givePrikorm(20, 2)
            39 -> givePrikorm(30, 2)
            40 -> { engine.exp += 500; totalExp = true }
            41 -> { engine.exp += 1000; totalExp = true }
            42 -> { engine.exp += 5000; totalExp = true }
            43 -> { engine.exp += 10000; totalExp = true }
            44 -> { engine.exp += 25000; totalExp = true }
            45 -> { engine.exp += 666; totalExp = true }
            46 -> { engine.exp += 6666; totalExp = true }
            47 -> { engine.exp += 777; totalExp = true }
            48 -> { engine.exp += 7777; totalExp = true }
            49 -> givePrikorm(20, 1)
            50 -> givePrikorm(1, 3)
            51 -> givePrikorm(5, 3)
            52 -> givePrikorm(10, 3)
            53 -> givePrikorm(15, 3)
            54 -> givePrikorm(20, 3)
            55 -> givePrikorm(25, 3)
            56 -> givePrikorm(20, 3)
            57 -> givePrikorm(30, 3)
            58 -> givePrikorm(40, 3)
            59 -> MiscItems.give("repairkit", 20)
            60 -> MiscItems.give("repairkit", 30)
            61 -> MiscItems.give("repairkit", 50)
            62 -> engine.balance += 10000
            63 -> engine.balance += 20000
            64 -> engine.balance += 40000
            65 -> engine.balance += 80000
            66 -> engine.balance += 120000
            67 -> MiscItems.give("modifier", 3)
            68 -> MiscItems.give("modifier", 5)
            69 -> MiscItems.give("modifier", 10)
            70 -> MiscItems.give("modifier", 15)
            71 -> givePrikorm(1, 3)
            72 -> givePrikorm(3, 3)
            73 -> givePrikorm(5, 3)
            74 -> givePrikorm(10, 3)
            75 -> givePrikorm(20, 3)
        }
        // The refresh reaches the screen only when the current activity is ActLocation; elsewhere
        // only recalcExp runs.
        if (totalExp) {
            engine.recalcExp(false)
            (engine.currentAct as? ActLocation)?.let { engine.updateExp(it) }
        }
    }

    fun givePrikorm(w: Int, n: Int) {
        val context = App.getContext()
        // n picks the name: 1 gives a random location name in quotes, 2 gives entry 11 of
        // prikorm_names, 3 gives the ugmp string, and any other value gives an empty name.
        val prName = when (n.toLong()) {
            1L -> { "\"${context.getRandomItem(R.array.loc_names)}\"" }
            2L -> context.getStringArray(R.array.prikorm_names)[11]
            3L -> context.getString(R.string.ugmp)
            else -> ""
        }
        // The prikorm type, the chosen name, w and the pcs string go into a new InventoryItem,
        // which is passed straight to serialize.
        ActInventory.serialize(InventoryItem("prikorm", prName, w, context.getString(R.string.pcs),
                100), false)
    }
}
