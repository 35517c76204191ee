/*
 * Turns each quest reward into an inventory grant. give reads the localized quest_items_inv array
 * and builds an InventoryItem from a category, a display name, an amount, a unit and 100. It then
 * stores the item through ActInventory.serialize. Final2 and Final3 run a side effect before their
 * item is built. Presents and the puzzle go through InvLocale and return early.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.MiscItems

import java.util.concurrent.TimeUnit

object QuestItems {
    /**
     * The GMP branch relies on GMP1..GMP30 being consecutive in declaration order, so inserting a
     * value between them shifts which array entries are read.
     */
    enum class Item {
        Ded, Vertushka, NeStandart, Carp, Sokol, Volga, King,
        GMP1, GMP2, GMP3, GMP4, GMP5, GMP6, GMP7, GMP8,
        GMP9, GMP10, GMP11, GMP12, GMP13, GMP14, GMP15, GMP16,
        GMP17, GMP18, GMP19, GMP20, GMP21, GMP22, GMP23, GMP24,
        GMP25, GMP26, GMP27, GMP28, GMP29, GMP30,
        Prikorm, UGMP, Final1, Final2, Final3,
        PresentSmall, PresentMedium, PresentBig, Puzzle;

        /**
         * Builds the reward and adds it to the inventory; Final2 and Final3 also grant extra
         * rewards first. Presents and the puzzle's ribbon are misc items.
         */
        fun give(c: Context) {
            val res = c.resources
            // The array must hold at least 39 entries, since UGMP reads index 38.
            val str = res.getStringArray(R.array.quest_items_inv)

            val item = when (this) {
                Ded -> InventoryItem("ud", str[0], 40, res.getString(R.string.kg), 100)
                Vertushka -> InventoryItem("cat", str[1], 40, " %", 100)
                NeStandart -> InventoryItem("les", str[2], 41, res.getString(R.string.kg), 100)
                Carp -> InventoryItem("cat", str[4], 60, " %", 100)
                // Sokol reads str[3] and Carp reads str[4], so the indices do not follow
                // declaration order.
                Sokol -> InventoryItem("ud", str[3], 60, res.getString(R.string.kg), 100)
                Volga -> InventoryItem("les", str[5], 120, res.getString(R.string.kg), 100)
                King -> InventoryItem("ud", str[6], 222, res.getString(R.string.kg), 100)
                Prikorm -> InventoryItem("prikorm", str[37], 10, res.getString(R.string.pcs), 100)
                UGMP -> InventoryItem("prikorm", str[38], 5, res.getString(R.string.pcs), 100)
                // Final1, Final2 and Final3 use the literal name "2020" instead of an array entry.
                Final1 -> InventoryItem("cat", "2020", 220, " %", 100)
                Final2 -> {
                    val fname = "${c.filesDir}/permits/22.json"

                    val permit = Permit.fromJSON(fname)
                    // A null permit or a time of -1 leaves the file untouched, but the reward item
                    // is still given.
                    if (permit != null && permit.time != -1) {
                        // Adds 48 hours, or 2880 minutes, to the stored time and writes it back to
                        // the same file.
                        permit.time += TimeUnit.HOURS.toMinutes(48).toInt()
                        permit.toJSON(fname)
                    }

                    InventoryItem("les", "2020", 2020, res.getString(R.string.kg), 100)
                }
                Final3 -> {
                    MiscItems.give("treasure_new_year", 0)
                    InventoryItem("ud", "2020", 2020, res.getString(R.string.kg), 100)
                }
                // The return skips ActInventory.serialize, because InvLocale.give grants the item
                // itself.
                PresentSmall -> { InvLocale.give(c, "present_small", 0); return }
                PresentMedium -> { InvLocale.give(c, "present_medium", 0); return }
                PresentBig -> { InvLocale.give(c, "present_big", 0); return }
                Puzzle -> { InvLocale.give(c, "ribbon", 0); return }

                else -> {
                    // GMP1..GMP30 use the consecutive entries 7..36 of quest_items_inv
                    if (this.ordinal in GMP1.ordinal..GMP30.ordinal) {
                        // GMP5 has offset 4 and reads str[11]; GMP30 reads str[36].
                        val offset = this.ordinal - GMP1.ordinal
                        InventoryItem("prikorm", str[7 + offset], 20, res.getString(R.string.pcs), 100)
                    } else {
                        // Every current value has its own branch, so only a value added without
                        // one reaches this.
                        throw IllegalArgumentException()
                    }
                }
            }

            ActInventory.serialize(item, false)
        }
    }
}
