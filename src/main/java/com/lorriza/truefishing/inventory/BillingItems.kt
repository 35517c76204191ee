/*
 * Grants the contents of purchased shop items to the player and hands back a result code or the
 * created inventory item. getMiscItem maps each purchase id to grants through MiscItems.give, the
 * helpers addMoney and addPremium, Cards.addCard or getItem. The set purchases build their pieces
 * through getItem. getItem looks up the name and property in the resource arrays picked by the
 * id's prefix and writes the item to the inventory with ActInventory.serialize. Money and premium
 * changes go straight to the shared GameEngine instance.
 */
package com.lorriza.truefishing.inventory

import android.content.Context
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.Cards
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import com.lorriza.truefishing.util.ArrayUtils.indexOf
import com.lorriza.truefishing.util.HTML.getIntArray
import com.lorriza.truefishing.util.HTML.getRandomItem
import com.lorriza.truefishing.util.HTML.getStringArray
import com.lorriza.truefishing.util.HTML.showShortToast

object BillingItems {
    /**
     * Returns 0 for an id with no branch. Branches that end in return pass on the value from
     * MiscItems.give. Every other branch falls through to the negated position of the id in
     * R.array.misc_ids.
     */
    @JvmStatic
    fun getMiscItem(id: String): Int {
        when (id) {
            "key_bronze", "key_silver", "key_gold" -> {
                // Each bronze, silver or gold key purchase gives two of that key.
                repeat(2) { MiscItems.give(id, 0) }
            }
            "treasure_new_year", "treasure_autumn", "treasure_spring", "treasure_summer", "treasure_anniversary", "treasure_army" -> {
                return MiscItems.give(id, 0)
            }
            "flake_gold_3" -> {  // active quests -6..-8: +3 gold flakes
                // Quest files live under the app's files directory as quests/<id>.bin, for example
                // quests/-7.bin.
                val dir = App.getContext().filesDir.toString() + "/quests/"
                for (questId in -6 downTo -8) {
                    val filename = dir + questId + ".bin"
                    val quest = Quest.deserialize(filename)
                    // A missing file or an inactive quest is skipped, so only active quests -6, -7
                    // and -8 advance.
                    if (quest?.active() != true) continue
                    // The counter is capped at the quota. With 5 collected out of 7, min(5 + 3, 7)
                    // = 7, which equals the quota, so the quest is marked COMPLETE.
                    val cnt = minOf(quest.numbersC[0].toInt() + 3, quest.numbersQ[0].toInt())
                    quest.numbersC[0] = cnt.toString()
                    if (cnt == quest.numbersQ[0].toInt())
                        quest.status = "COMPLETE"
                    quest.serialize(filename)
                }
                // The three gold flakes are granted even when no quest was advanced.
                repeat(3) { MiscItems.give("flake_gold", 0) }
            }
            "key_set" -> {
                MiscItems.give("key_bronze", 0)
                MiscItems.give("key_silver", 0)
                MiscItems.give("key_gold", 0)
            }
            "key_set_5" -> {
                // Grants three full sets of bronze, silver and gold keys.
                repeat(3) {
                    MiscItems.give("key_bronze", 0)
                    MiscItems.give("key_silver", 0)
                    MiscItems.give("key_gold", 0)
                }
            }
            "money_bronze" -> {
                addMoney(500000)
                repeat(5) { MiscItems.give("key_bronze", 0) }
            }
            "money_silver" -> {
                addMoney(1000000)
                repeat(5) { MiscItems.give("key_silver", 0) }
            }
            "money_gold" -> {
                addMoney(2000000)
                repeat(5) { MiscItems.give("key_gold", 0) }
            }
            "money_card" -> {
                val engine = GameEngine.getInstance()
                val gaussianMoney = 200000.0
                val gaussianD = 3.0
                // Sigma is 200000 / 3 ≈ 66667, and the draw is centred on 3 × sigma = 200000.
                val sigma = gaussianMoney / gaussianD
                // normally distributed amount, redrawn until it lies in 100000..300000
                var money: Int
                do {
                    // The loop accepts only values within 1.5 sigma of the centre. For example, a
                    // Gaussian draw of 1.2 gives 200000 + 80000 = 280000, which is accepted, while
                    // 1.6 gives about 306667 and is drawn again.
                    money = (gaussianD * sigma + engine.rnd.nextGaussian() * sigma).toInt()
                } while (money < 100000 || money > 300000)
                engine.balance += money
                // Writes the new balance through the engine, the same way addMoney does.
                engine.onUpdateProperties(false)

                val c = App.getContext()
                // Picks a card tier: 70% give cards 1–20, 20% give cards 21–35 and 10% give cards
                // 36–45.
                val card = when (Random.nextInt(100)) {
                    in 0..69 -> Random.nextInt(20) + 1
                    in 70..89 -> Random.nextInt(15) + 21
                    else -> Random.nextInt(10) + 36
                }
                Cards.addCard(c, card)
                // Cards are numbered from 1, so card - 1 indexes the names array.
                showShortToast(c, c.getString(R.string.card_given, getStringArray(c, R.array.card_names)[card - 1]))
            }
            "mod_10" -> {
                return MiscItems.give("modifier", 10)
            }
            "mod_20" -> {
                return MiscItems.give("modifier", 20)
            }
            "echo" -> {
                // The engine's echo type is switched to premium before the premium echo item is
                // granted.
                GameEngine.getInstance().echo_type = "premium"
                return MiscItems.give("echo_premium", 0)
            }
            "repair_kit_univ" -> {
                return MiscItems.give("repairkit_big", 150)
            }
            "repair_kit_set_5" -> {
                repeat(5) { MiscItems.give("repairkit_big", 150) }
            }
            "treasure_gold" -> {
                MiscItems.give("key_gold", 0)
                MiscItems.give("treasure_gold", 0)
            }

            "set_victoria" -> {
                // Each set adds three pieces through getItem, which writes them to the inventory;
                // the returned items are not used here.
                getItem(App.getContext(), "ud_500")
                getItem(App.getContext(), "cat_150")
                getItem(App.getContext(), "les_500")
            }
            "set_neva" -> {
                getItem(App.getContext(), "ud_1000")
                getItem(App.getContext(), "cat_200")
                getItem(App.getContext(), "les_1000")
            }
            "set_ladoga" -> {
                getItem(App.getContext(), "ud_1500")
                getItem(App.getContext(), "cat_250")
                getItem(App.getContext(), "les_1500")
            }
            "set_baikal" -> {
                getItem(App.getContext(), "ud_2000")
                getItem(App.getContext(), "cat_300")
                getItem(App.getContext(), "les_2000")
            }
            "set_andromeda" -> {
                getItem(App.getContext(), "ud_3000")
                getItem(App.getContext(), "cat_400")
                getItem(App.getContext(), "les_3000")
            }
            "set_sapphire" -> {
                getItem(App.getContext(), "ud_4000")
                getItem(App.getContext(), "cat_500")
                getItem(App.getContext(), "les_4000")
            }
            "set_terex" -> {
                getItem(App.getContext(), "ud_6000")
                getItem(App.getContext(), "cat_600")
                getItem(App.getContext(), "les_6000")
            }
            "set_barguzine" -> {
                getItem(App.getContext(), "ud_300")
                getItem(App.getContext(), "cat_100")
                getItem(App.getContext(), "les_300")
            }
            "set_sarma" -> {
                getItem(App.getContext(), "ud_100")
                getItem(App.getContext(), "cat_50")
                getItem(App.getContext(), "les_100")
            }
            "pack_1" -> {
                // Packs combine a money grant with days of premium, and the days add to any
                // premium time still running.
                addMoney(100000)
                addPremium(1)
            }
            "pack_2" -> {
                addMoney(1500000)
                addPremium(7)
            }
            "pack_3" -> {
                addMoney(2500000)
                addPremium(30)
            }
            else -> return 0
        }

        return -indexOf(R.array.misc_ids, id)
    }

    @JvmStatic
    fun getItem(app: Context, donateID: String): InventoryItem {
        val ids: Int
        val names: Int
        val props: Int
        val postfix: String?
        when {
            // The prefix picks the ids, names and props arrays, plus the unit suffix shown after
            // the property value.
            donateID.startsWith("ud") -> {
                ids = R.array.ud_ids
                names = R.array.ud_names
                props = R.array.ud_props
                postfix = app.getString(R.string.kg)
            }

            donateID.startsWith("spin") -> {
                ids = R.array.ud_spin_ids
                names = R.array.ud_spin_names
                props = R.array.ud_spin_props
                postfix = app.getString(R.string.kg)
            }

            donateID.startsWith("cat") -> {
                ids = R.array.cat_ids
                names = R.array.cat_names
                props = R.array.cat_props
                postfix = " %"
            }

            donateID.startsWith("les") -> {
                ids = R.array.les_ids
                names = R.array.les_names
                props = R.array.les_props
                postfix = app.getString(R.string.kg)
            }

            // "gmp" draws from the same arrays as "prikorm".
            donateID == "prikorm" || donateID == "gmp" -> {
                ids = R.array.prikorm_ids
                names = R.array.prikorm_names
                props = R.array.prikorm_props
                postfix = app.getString(R.string.pcs)
            }

            else -> {
                ids = 0
                names = 0
                props = 0
                postfix = null
            }
        }
        val index = indexOf(ids, donateID)
        // The type is the text before the first underscore, so "cat_150" gives "cat". "prikorm"
        // has no underscore and stays whole, while "spin…" ids map to "ud_spin" and "gmp" maps to
        // "prikorm".
        val type = if (donateID.startsWith("spin")) "ud_spin" else if (donateID == "gmp") "prikorm" else {
            donateID.substringBefore('_')
        }
        // A "gmp" item takes a random location name in double quotes instead of its listed name.
        val name = if (donateID != "gmp") getStringArray(app, names)[index] else "\"" + getRandomItem(
            app,
            R.array.loc_names
        ) + "\""
        // The property is read at the same index as the name, so the ids, names and props arrays
        // of a family must stay parallel.
        val prop = getIntArray(app, props)[index]

        val info = InventoryItem(type, name, prop, postfix, 100)
        // An item gets the "lake" extra property when its property value is at least 6000, or at
        // least 600 for "cat" items.
        if (prop >= 6000 || (type == "cat" && prop >= 600)) info.extra_props["lake"] = 0.0

        ActInventory.serialize(info, false)
        return info
    }

    @JvmStatic
    fun addPremium(days: Int) {
        // For example, 7 days is 604800000 ms.
        val duration = TimeUnit.DAYS.toMillis(days.toLong())
        val engine = GameEngine.getInstance()
        // While premium is active the days are added to the current expiry. Otherwise the new
        // period starts now.
        if (engine.isPremium()) engine.premium_before += duration
        else engine.premium_before = System.currentTimeMillis() + duration
    }

    @JvmStatic
    fun addMoney(m: Int) {
        val engine = GameEngine.getInstance()
        // Update the balance first, then call onUpdateProperties(false) so the engine picks up the
        // change.
        engine.balance += m
        engine.onUpdateProperties(false)
    }

    /** Gives an item that the player bought in the server shop (the server lists it at sync). */
    @JvmStatic
    fun giveItem(context: Context, id: String) = InvLocale.giveItem(context, id, true)

    /**
     * Returns the plural form for the count, with days used as both the quantity and the format
     * argument, so the locale decides between forms like "1 day" and "5 days".
     */
    @JvmStatic
    fun getDays(context: Context, days: Int) = context.resources.getQuantityString(
        R.plurals.days, days, days
    )
}
