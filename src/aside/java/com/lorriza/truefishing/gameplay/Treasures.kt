/*
 * Rolls and grants the reward for opening a present, a bronze, silver or gold chest, a daily or
 * weekly chest, or any other prize type, then shows a popup for what was won. getPrize picks a
 * branch by the type string and draws a roll of 1..100 from the engine's random source to choose a
 * bucket. Each bucket changes the balance, inventory files, misc item counts, permit files, cards
 * or the fishes table, then leaves a filename and num that showTreasurePicture turns into a title
 * and an image. tryOpenFish marks one unlearned fish as learned and returns its id, or -1, which
 * the chest branches turn into a money payout instead. After any branch one more achievement check
 * runs.
 */
@file:JvmName("Treasures")

package com.lorriza.truefishing.gameplay

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.classes.Permit
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.inventory.BillingItems
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.getRandomItem
import com.lorriza.truefishing.util.getStringArray
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.widget.TreasurePopupWindow
import com.lorriza.truefishing.widget.models.FishItem
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Raises the shared engine balance and then runs the money achievement check, so the check runs
 * only after the new balance is in place. Returns the amount unchanged, though the callers here
 * ignore it.
 */
fun addMoney(context: Context, money: Int): Int {
    GameEngine.getInstance().balance += money
    AchievementsHandler.checkMoney(context, true)
    return money
}

/**
 * Fixed indices into misc_items are used throughout: 3 to 5 for keys, 6 modifier, 7 repairkit, 8
 * repairkit_big, 9 shoe, 10 tincan, 14 rightshoe, 26 premium. An index past the array's end
 * throws.
 */
fun getMiscName(context: Context, index: Int): String =
        context.getStringArray(R.array.misc_items)[index]

/** 22 with a chance of 1/4, otherwise any id from 3 to 23 except 17 and 22 */
fun getPermitID(): Int {
    if (Random.nextInt(4) == 0) return 22
    // The list holds 19 ids, so each id other than 22 comes up with a chance of 3/4 divided by 19,
    // about 3.9%.
    return (3 until 24).filter { it != 17 && it != 22 }.random()
}

/**
 * Gives num pieces of a randomly named item and returns the popup type for it.
 */
fun getPrikorm(context: Context, num: Int): String {
    val filename = "prikorm"
    // nextInt(25) + 7 gives 7..31, so quest_items_inv must hold at least 32 names.
    val id = Random.nextInt(25) + 7
    val names = context.getStringArray(R.array.quest_items_inv)
    val item = InventoryItem(filename, names[id], num, context.getString(R.string.pcs), 100)
    ActInventory.serialize(item, false)
    // The toast and the "_gmp" suffix go together. Every id except 31 returns "prikorm_gmp", and
    // 31 returns plain "prikorm", which selects a different popup title.
    val toast = id != 31
    if (toast) context.showLongToast(names[id])
    return if (toast) "${filename}_gmp" else filename
}

/**
 * Draws an int in min..max from a Gaussian that is cut off below. The formula reduces to min + g *
 * sigma, where sigma = (max - min) / 3. Example: min 500, max 10000 gives sigma ≈ 3166.7, and g =
 * 0.5 gives 500 + 1583.3, which truncates to 2083.
 */
fun getProp(rnd: java.util.Random, min: Int, max: Int): Int {
    var prop: Int
    val width = (max - min).toDouble()
    val sigma = width / 3
    // Any negative g, and any g above 3, falls outside min..max and is redrawn. About half of all
    // draws are rejected, so results pile up near min and thin out toward max. When min equals
    // max, sigma is 0 and min comes back on the first pass.
    do {
        prop = (3 * sigma + rnd.nextGaussian() * sigma - (6 * sigma - max)).toInt()
    } while (min > prop || max < prop)
    return prop
}

/**
 * Each of the four tackle strings comes up with a chance of 1/4. Callers treat "cat" apart from
 * the others, with a " %" unit and smaller amounts.
 */
fun getTackleType() =
        when (Random.nextInt(4)) {
            0 -> "ud"
            1 -> "ud_spin"
            2 -> "les"
            else -> "cat"
        }

/** Card type by card id */
fun getCardType(id: Int): String =
        when {
            // Ids 1..20 are bronze, 21..35 silver and 36 or more gold. This matches the three
            // ranges the card rolls in getPrize draw from.
            id < 21 -> "card_bronze"
            id < 36 -> "card_silver"
            else -> "card_gold"
        }

fun givePermit(act: Context, hours: Int) {
    // Only permit 22 is extended here.
    val path = act.filesDir.toString() + "/permits/22.json"
    // If the file gives no permit, nothing is granted and no error is raised.
    val p = Permit.fromJSON(path)
    if (p != null) {
        // Hours are converted to the minutes stored in time. Example: 12 hours adds 720.
        p.time += TimeUnit.HOURS.toMinutes(hours.toLong()).toInt()
        p.toJSON(path)
    }
}

/**
 * filename starts as "money", so the branches that only add money show the money popup with num as
 * the amount. num == -1 marks an opened fish, and a null filename means no popup at all.
 */
fun getPrize(act: ActInventory, type: String) {
    var filename: String? = "money"
    var num = 0
    when (type) {
        "present" -> {
            val props = GameEngine.getInstance()
            // Money tiers for a present: 70% give 2020, 25% give 20200 and 5% give 202000.
            num = when (props.rnd.nextInt(100) + 1) {
                in 1..70 -> 2020
                in 71..95 -> 20200
                else -> 202000
            }
            addMoney(act, num)
            showTreasurePicture(act, "money", num)
            //add key
            val key = when (props.rnd.nextInt(100) + 1) {
                in 1..70 -> "key_bronze"
                in 71..90 -> "key_silver"
                else -> "key_gold"
            }
            // Keys are given with value 0. The count that comes back fills the list row.
            val keyCount = MiscItems.give(key, 0)
            val names = act.getStringArray(R.array.misc_items)
            val keyName = when (key) {
                "key_bronze" -> names[3]
                "key_silver" -> names[4]
                else -> names[5]
            }
            act.addToMiscList(FishItem(keyName, "", keyCount, key, 0))
            // Key titles take no argument, so passing the money amount as num has no effect on
            // them.
            showTreasurePicture(act, key, num)
            //add additional
            val misc: String
            // Extra item: rolls 1..30 give rightshoe, 31..65 a repairkit worth 10..49, and 66..100
            // a modifier worth 2..11.
            when (props.rnd.nextInt(100) + 1) {
                in 1..30 -> {
                    misc = "rightshoe"
                    val count = MiscItems.give(misc, 0)
                    act.addToMiscList(FishItem(names[14], "", count, misc, 0))
                }
                in 31..65 -> {
                    misc = "repairkit"
                    // num is reused here. The money popup has already been shown, so only the
                    // extra item's popup sees the new value.
                    num = props.rnd.nextInt(40) + 10
                    val count = MiscItems.give(misc, num)
                    act.addToMiscList(FishItem(names[7], "$num %", count, misc, 1))
                }
                else -> {
                    misc = "modifier"
                    num = props.rnd.nextInt(10) + 2
                    val count = MiscItems.give(misc, num)
                    act.addToMiscList(FishItem(names[6], "$num %", count, misc, 1))
                }
            }
            showTreasurePicture(act, misc, num)
        }
        "treasure_gold" -> {
            val props = GameEngine.getInstance()
            // Gold chest: 10% fish or money, 20% money, 15% item, 20% tackle, 10% repairkit, 10%
            // modifier, 10% card and 5% permit.
            when (props.rnd.nextInt(100) + 1) {
                in 1..10 -> {
                    // Mode 3 takes fishes from the last third of the query order. If no fish there
                    // is unlearned, or the update fails, -1 comes back and the player gets
                    // 50000..500000 money instead.
                    val res = tryOpenFish(act, 3)
                    if (res == -1) {
                        num = getProp(props.rnd, 50000, 500000)
                        addMoney(act, num)
                    } else { //show random fish
                        // The fish name becomes the popup type, and num = -1 switches the image to
                        // "scroll". If the lookup throws, filename is null and no popup is shown.
                        filename = runCatching { DB.getString(act, DB.namesColumn, "id = $res") }.getOrNull()
                        num = -1
                    }
                }
                in 11..30 -> {
                    num = getProp(props.rnd, 50000, 500000)
                    addMoney(act, num)
                }
                in 31..45 -> {
                    filename = getPrikorm(act, 30)
                    num = 30
                }
                in 46..65 -> {
                    val tackle = getTackleType()
                    filename = tackle
                    // A "cat" gets 100..400 with unit " %", and the other tackle types get
                    // 500..3000 kg.
                    num = if (tackle == "cat") getProp(props.rnd, 100, 400) else getProp(props.rnd, 500, 3000)
                    val name = act.getRandomItem(R.array.item_random_names)
                    val weightU = if (tackle == "cat") " %" else act.getString(R.string.kg)
                    val item = InventoryItem(tackle, name, num, weightU, 100)
                    ActInventory.serialize(item, false)
                }
                in 66..75 -> {
                    filename = "repairkit"
                    // nextInt(51) + 50 gives 50..100.
                    num = props.rnd.nextInt(51) + 50
                    val count = MiscItems.give("repairkit", num)
                    act.addToMiscList(FishItem(getMiscName(act, 7), "$num %", count, "repairkit", 1))
                }
                in 76..85 -> {
                    filename = "modifier"
                    // nextInt(15) + 1 gives 1..15.
                    num = props.rnd.nextInt(15) + 1
                    val count = MiscItems.give("modifier", num)
                    act.addToMiscList(FishItem(getMiscName(act, 6), "$num %", count, "modifier", 1))
                }
                in 86..95 -> {
                    val r2 = Random.nextInt(100)
                    // r2 is never below 0, so in this chest the id always lands in 36..45, which
                    // getCardType names "card_gold".
                    num = when {
                        r2 < 0 -> Random.nextInt(20) + 1
                        r2 < 0 -> Random.nextInt(15) + 21
                        else -> Random.nextInt(10) + 36
                    }
                    filename = getCardType(num)
                    Cards.addCard(act, num)
                }
                in 96..100 -> {
                    // num keeps the permit id. The permit title later uses it as an index into
                    // loc_names.
                    num = getPermitID()
                    val path = "${act.filesDir}/permits/$num.json"
                    val permit = Permit.fromJSON(path)
                    // If no permit file exists for the id, the prize is still used up but no popup
                    // is shown.
                    if (permit == null) {
                        filename = null //nothing to show
                    } else {
                        //time == -1: the permit is paid out in money instead
                        if (permit.time == -1) {
                            // Example: a price of 1000 adds 5000 to the balance. This path changes
                            // the balance directly rather than through addMoney, so no money
                            // achievement check runs here.
                            props.balance += permit.price * 5
                        } else {
                            // Five days add 7200 minutes.
                            permit.time += TimeUnit.DAYS.toMinutes(5L).toInt()
                            permit.toJSON(path)
                        }
                        filename = "permit"
                    }
                }
                else -> filename = ""
            }
            showTreasurePicture(act, filename, num)
        }
        "treasure_bronze" -> {
            val props = GameEngine.getInstance()
            // Bronze chest: 10% fish or money, 20% money, 15% card, 10% item, 20% tackle, 5% each
            // for shoe, tincan, permit 22, repairkit and modifier.
            when (props.rnd.nextInt(100) + 1) {
                in 1..10 -> {
                    // Mode 1 takes fishes from the first third of the query order. On -1 the
                    // player gets 500..10000 money.
                    val res = tryOpenFish(act, 1)
                    if (res == -1) {
                        num = getProp(props.rnd, 500, 10000)
                        addMoney(act, num)
                    } else { //show random fish
                        filename = runCatching { DB.getString(act, DB.namesColumn, "id = $res") }.getOrNull()!!
                        num = -1
                    }
                }
                in 11..30 -> {
                    num = getProp(props.rnd, 500, 10000)
                    addMoney(act, num)
                }
                in 31..45 -> {
                    val r2 = Random.nextInt(100)
                    // Card ids: 80% fall in 1..20 (bronze), 15% in 21..35 (silver) and 5% in
                    // 36..45 (gold).
                    num = when {
                        r2 < 80 -> Random.nextInt(20) + 1
                        r2 < 95 -> Random.nextInt(15) + 21
                        else -> Random.nextInt(10) + 36
                    }
                    filename = getCardType(num)
                    Cards.addCard(act, num)
                }
                in 46..55 -> {
                    filename = getPrikorm(act, 5)
                    num = 5
                }
                in 56..75 -> {
                    val tackle = getTackleType()
                    filename = tackle
                    val name = act.getRandomItem(R.array.item_random_names)
                    // A "cat" gets 5..30 and the other tackle types get 10..100.
                    num = if (tackle == "cat") getProp(props.rnd, 5, 30) else getProp(props.rnd, 10, 100)
                    val weightU = if (tackle == "cat") " %" else act.getString(R.string.kg)
                    val item = InventoryItem(tackle, name, num, weightU, 100)
                    ActInventory.serialize(item, false)
                }
                in 76..80 -> {
                    filename = "shoe"
                    val count = MiscItems.give("shoe", 0)
                    act.addToMiscList(FishItem(getMiscName(act, 9), "", count, "shoe", 0))
                }
                in 81..85 -> {
                    filename = "tincan"
                    val count = MiscItems.give("tincan", 0)
                    act.addToMiscList(FishItem(getMiscName(act, 10), "", count, "tincan", 0))
                }
                in 86..90 -> {
                    num = 22
                    // Adds 12 hours (720 minutes) to permit 22. num = 22 picks that location's
                    // title.
                    givePermit(act, 12)
                    filename = "permit"
                }
                in 91..95 -> {
                    filename = "repairkit"
                    val count = MiscItems.give("repairkit", 15)
                    act.addToMiscList(FishItem(getMiscName(act, 7), "15 %", count, "repairkit", 1))
                    num = 15
                }
                in 96..100 -> {
                    filename = "modifier"
                    // nextInt(3) + 1 gives 1..3.
                    num = props.rnd.nextInt(3) + 1
                    val count = MiscItems.give("modifier", num)
                    act.addToMiscList(FishItem(getMiscName(act, 6), "$num %", count, "modifier", 1))
                }
                else -> filename = ""
            }
            showTreasurePicture(act, filename, num)
        }
        "treasure_silver" -> {
            val props = GameEngine.getInstance()
            // Silver chest: 10% fish or money, 20% money, 10% item, 20% tackle, 5% repairkit, 5%
            // modifier, 15% card and 15% permit.
            when (props.rnd.nextInt(100) + 1) {
                in 1..10 -> {
                    // Mode 2 takes fishes from the middle third of the query order. On -1 the
                    // player gets 5000..50000 money.
                    val res = tryOpenFish(act, 2)
                    if (res == -1) {
                        num = getProp(props.rnd, 5000, 50000)
                        addMoney(act, num)
                    } else { //show random fish
                        filename = runCatching { DB.getString(act, DB.namesColumn, "id = $res") }.getOrNull()!!
                        num = -1
                    }
                }
                in 11..30 -> {
                    num = getProp(props.rnd, 5000, 50000)
                    addMoney(act, num)
                }
                in 31..40 -> {
                    filename = getPrikorm(act, 10)
                    num = 10
                }
                in 41..60 -> {
                    val tackle = getTackleType()
                    filename = tackle
                    num = if (tackle == "cat") getProp(props.rnd, 10, 100) else getProp(props.rnd, 50, 500)
                    val name = act.getRandomItem(R.array.item_random_names)
                    val weightU = if (tackle == "cat") " %" else act.getString(R.string.kg)
                    val item = InventoryItem(tackle, name, num, weightU, 100)
                    ActInventory.serialize(item, false)
                }
                in 61..65 -> {
                    filename = "repairkit"
                    val count = MiscItems.give("repairkit", 30)
                    act.addToMiscList(FishItem(getMiscName(act, 7), "30 %", count, "repairkit", 1))
                    num = 30
                }
                in 66..70 -> {
                    filename = "modifier"
                    num = props.rnd.nextInt(8) + 1
                    val count = MiscItems.give("modifier", num)
                    act.addToMiscList(FishItem(getMiscName(act, 6), "$num %", count, "modifier", 1))
                }
                in 71..85 -> {
                    val r2 = Random.nextInt(100)
                    // r2 is never below 0, so 80% of ids land in 21..35 (silver) and 20% in 36..45
                    // (gold).
                    num = when {
                        r2 < 0 -> Random.nextInt(20) + 1
                        r2 < 80 -> Random.nextInt(15) + 21
                        else -> Random.nextInt(10) + 36
                    }
                    filename = getCardType(num)
                    Cards.addCard(act, num)
                }
                in 86..100 -> {
                    num = getPermitID()
                    val path = "${act.filesDir}/permits/$num.json"
                    val permit = Permit.fromJSON(path)
                    if (permit == null) {
                        filename = null //nothing to show
                    } else {
                        //time == -1: the permit is paid out in money instead
                        if (permit.time == -1) {
                            // A permit paid out in money gives twice its price here, against five
                            // times in the gold chest. Otherwise two days (2880 minutes) are
                            // added.
                            props.balance += permit.price * 2
                        } else {
                            permit.time += TimeUnit.DAYS.toMinutes(2L).toInt()
                            permit.toJSON(path)
                        }
                        filename = "permit"
                    }
                }
                else -> filename = ""
            }
            showTreasurePicture(act, filename, num)
        }
        "treasure_daily" -> {
            val props = GameEngine.getInstance()
            // Money scales with the player level, and level 0 counts as 1. Example: at level 4,
            // the 80% bucket pays 400..6000.
            val multiplier = if (props.level == 0) 1 else props.level
            when (props.rnd.nextInt(100) + 1) {
                in 1..80 -> {
                    num = getProp(props.rnd, multiplier * 100, multiplier * 1500)
                    addMoney(act, num)
                }
                in 81..90 -> {
                    // At level 4 this bucket pays 6000..12000.
                    num = getProp(props.rnd, multiplier * 1500, multiplier * 3000)
                    addMoney(act, num)
                }
                in 91..95 -> {
                    val count = MiscItems.give("repairkit", 25)
                    act.addToMiscList(FishItem(getMiscName(act, 7), "25 %", count, "repairkit", 1))
                    filename = "repairkit"
                    num = 25
                }
                else -> {
                    val count = MiscItems.give("modifier", 5)
                    filename = "modifier"
                    act.addToMiscList(FishItem(getMiscName(act, 6), "5 %", count, "modifier", 1))
                    num = 5
                }
            }
            showTreasurePicture(act, filename, num)
        }
        "treasure_weekly" -> {
            val props = GameEngine.getInstance()
            // Same scaling as the daily chest. Example: at level 3, the 40% money bucket pays
            // 6000..12000.
            val multiplier = if (props.level == 0) 1 else props.level
            when (props.rnd.nextInt(100) + 1) {
                in 1..40 -> {
                    num = getProp(props.rnd, multiplier * 2000, multiplier * 4000)
                    addMoney(act, num)
                }
                in 41..50 -> {
                    num = 22
                    // Adds 48 hours (2880 minutes) to permit 22.
                    givePermit(act, 48)
                    filename = "permit"
                }
                in 51..60 -> {
                    num = 10
                    // Given directly under the ugmp name rather than through getPrikorm, so no
                    // toast is shown.
                    val item = InventoryItem("prikorm", act.getString(R.string.ugmp), 10, act.getString(R.string.pcs), 100)
                    ActInventory.serialize(item, false)
                    filename = "prikorm_ugmp"
                }
                in 61..70 -> {
                    filename = getPrikorm(act, 20)
                    num = 20
                }
                in 71..80 -> {
                    filename = "repairkit"
                    val count = MiscItems.give("repairkit", 50)
                    act.addToMiscList(FishItem(getMiscName(act, 7), "50 %", count, "repairkit", 1))
                    num = 50
                }
                in 81..90 -> {
                    filename = "modifier"
                    val count = MiscItems.give("modifier", 10)
                    act.addToMiscList(FishItem(getMiscName(act, 6), "10 %", count, "modifier", 1))
                    num = 10
                }
                in 91..98 -> {
                    filename = "premium"
                    val count = MiscItems.give("premium", 1)
                    // The list row's second field holds the text from BillingItems.getDays for one
                    // unit.
                    act.addToMiscList(FishItem(getMiscName(act, 26), BillingItems.getDays(act, 1), count, "premium", 1))
                    num = 1
                }
                else -> {
                    val count = MiscItems.give("repairkit_big", 150)
                    filename = "repairkit_big"
                    act.addToMiscList(FishItem(getMiscName(act, 8), "150 %", count, "repairkit_big", 1))
                    num = 150
                }
            }
            showTreasurePicture(act, filename, num)
        }
        else -> {
            val props = GameEngine.getInstance()
            // Any other type: 25% money 100000..500000, 10% seven premium days, 15% ugmp items,
            // 30% tackle, 10% two big repairkits and 10% a modifier worth 25.
            when (props.rnd.nextInt(100) + 1) {
                in 1..25 -> {
                    num = getProp(props.rnd, 100000, 500000)
                    addMoney(act, num)
                }
                in 26..35 -> {
                    // If premium is active, seven days are added to its end. Otherwise premium
                    // starts now and ends in seven days, so the time left is never lost.
                    val time = TimeUnit.DAYS.toMillis(7)
                    val engine = GameEngine.getInstance()
                    if (engine.isPremium()) {
                        engine.premium_before += time
                    } else {
                        engine.premium_before = System.currentTimeMillis() + time
                    }
                    filename = "premium"
                    num = 7
                }
                in 36..50 -> {
                    num = 20
                    val item = InventoryItem("prikorm", act.getString(R.string.ugmp), 20, act.getString(R.string.pcs), 100)
                    ActInventory.serialize(item, false)
                    filename = "prikorm_ugmp"
                }
                in 51..80 -> {
                    var tackle = getTackleType()
                    val isReel = tackle == "cat"
                    // Fixed tiers with chances of 25, 25, 15, 15, 10, 5 and 5 percent. A reel
                    // ("cat") gets 100..600, and the other tackle types get 300..6000.
                    num = when (Random.nextInt(100) + 1) {
                        in 1..25 -> if (isReel) 100 else 300
                        in 26..50 -> if (isReel) 150 else 500
                        in 51..65 -> if (isReel) 200 else 1000
                        in 66..80 -> if (isReel) 300 else 2000
                        in 81..90 -> if (isReel) 400 else 3000
                        in 91..95 -> if (isReel) 500 else 4000
                        else -> if (isReel) 600 else 6000
                    }
                    val name = act.getRandomItem(R.array.item_random_names)
                    val weightU = if (tackle == "cat") " %" else act.getString(R.string.kg)
                    val item = InventoryItem(tackle, name, num, weightU, 100)
                    //the best tackle gets the "lake" property
                    if (num == 600 && tackle == "cat" || num == 6000) {
                        // The item was built before this line, so renaming "ud_spin" to "ud"
                        // changes only the popup type, not the saved item.
                        if (tackle == "ud_spin") tackle = "ud"
                        item.extra_props["lake"] = 0.0
                    }
                    ActInventory.serialize(item, false)
                    filename = tackle
                }
                in 81..90 -> {
                    // Two separate repairkit_big items are given, each with its own list row, but
                    // only one popup is shown.
                    for (i in 0 until 2) {
                        val count = MiscItems.give("repairkit_big", 150)
                        val name = act.getStringArray(R.array.misc_items)[8]
                        act.addToMiscList(FishItem(name, "150 %", count, "repairkit_big", 1))
                    }
                    filename = "repairkit_big"
                    num = 150
                }
                else -> {
                    val count = MiscItems.give("modifier", 25)
                    filename = "modifier"
                    act.addToMiscList(FishItem(getMiscName(act, 6), "25 %", count, "modifier", 1))
                    num = 25
                }
            }
            showTreasurePicture(act, filename, num)
        }
    }
    // Runs once after any prize type, after its popups have been created.
    AchievementsHandler.check(act, 28, 34, -1)
}

fun showTreasurePicture(act: ActInventory, type: String?, prop: Int) {
    // A null type, from a failed fish lookup or a missing permit, means nothing is shown.
    if (type == null) return
    // Screen parameter 1 is used after an orientation change and 0 otherwise. The popup is 80% by
    // 90% of that size.
    val size = act.getScreenParameter(if (act.orientation_changed) 1 else 0).toDouble()
    val window = TreasurePopupWindow(act, 2131230889, (0.8 * size).toInt(), (size * 0.9).toInt())
    val title = with(act.resources) {
        when (type) {
            "rightshoe" -> getString(R.string.treasure_open_right_shoe)
            "permit" -> getString(R.string.treasure_open_permit, getStringArray(R.array.loc_names)[prop])
            "tincan" -> getString(R.string.treasure_open_tincan)
            "repairkit" -> getString(R.string.treasure_open_repairkit, prop)
            "modifier" -> getString(R.string.treasure_open_modifier, prop)
            "repairkit_big" -> getString(R.string.treasure_open_repairkit_big)
            "ud_spin" -> getString(R.string.treasure_open_spinning, prop)
            "prikorm_gmp" -> getString(R.string.treasure_open_prikorm_gmp, prop)
            "premium" -> getString(R.string.treasure_open_premium, prop)
            "prikorm" -> getString(R.string.treasure_open_prikorm, prop)
            "card_bronze", "card_silver", "card_gold" -> getStringArray(R.array.card_names)[prop - 1]
            "ud" -> getString(R.string.treasure_open_rod, prop)
            "cat" -> getString(R.string.treasure_open_reel, prop)
            "les" -> getString(R.string.treasure_open_line, prop)
            "shoe" -> getString(R.string.treasure_open_shoe)
            "key_bronze" -> getString(R.string.treasure_open_bronze_key)
            "money" -> getString(R.string.treasure_open_money, prop)
            "key_gold" -> getString(R.string.treasure_open_gold_key)
            "key_silver" -> getString(R.string.treasure_open_silver_key)
            "prikorm_ugmp" -> getString(R.string.treasure_open_prikorm_ugmp, prop)
            //any other type is a fish name
            else -> getString(R.string.treasure_open_fish, type)
        }
    }
    //prop == -1 marks an opened fish
    var image = if (prop == -1) "scroll" else type
    if (image == "ud_spin") image = "ud"
    if (image == "prikorm_ugmp") image = "prikorm_gmp"
    // Any type containing "repairkit", such as "repairkit_big", shares the one repairkit image.
    if ("repairkit" in image) image = "repairkit"
    // Card titles are wrapped with the card string, and every other title with treasure_open.
    val id = if ("card" in image) R.string.card else R.string.treasure_open
    window.setTreasure(act.getString(id, title), image, R.color.lime)
    // The same title is reused in the share text.
    window.text = act.getString(R.string.share_treasure_item_text, title)
}

/** @param mode 1 - first third of fishes by learn price; 2 - middle third; 3 - last third */
fun tryOpenFish(context: Context, mode: Int): Int {
    // Returns the id of a fish switched from learn 0 to 1, or -1 when none is switched.
    val db = BaseDB(context).writableDatabase
    var res = -1
    if (db != null) {
        // Ids 212..225 are left out, so they are never opened by a chest.
        val cur = DB.query(db, "fishes", arrayOf("id", "learn"),
                "NOT id BETWEEN 212 AND 225", null, "learn_price")
        if (cur != null) {
            // The rows are split by count into thirds. Example: 31 rows gives mode 1 rows 0..9,
            // mode 2 rows 10..20 and mode 3 rows 21..30. Any other mode gives an empty range and
            // -1.
            var end = cur.count
            val start: Int
            when (mode) {
                1 -> {
                    end /= 3
                    start = 0
                }
                2 -> {
                    start = end / 3
                    end -= start
                }
                3 -> start = end - end / 3
                else -> {
                    start = 0
                    end = 0
                }
            }
            // The loop reads exactly end - start rows from this position and never goes past the
            // last row.
            cur.moveToPosition(start)
            val ids = ArrayList<Int>()
            for (i in 0 until end - start) {
                // Only fishes not yet learned can be picked, so a fish is never opened twice.
                if (cur.getInt(cur.getColumnIndex("learn")) == 0)
                    ids.add(cur.getInt(cur.getColumnIndex("id")))
                cur.moveToNext()
            }
            cur.close()
            if (ids.isNotEmpty()) {
                val r = ids.random()
                try {
                    // res is set only after the update succeeds. If it throws SQLiteException, -1
                    // is returned and the caller pays money instead.
                    db.update("fishes", contentValuesOf("learn" to 1), "id = $r", null)
                    res = r
                } catch (ignored: SQLiteException) {
                }
            }
            db.close()
        }
    }
    return res
}
