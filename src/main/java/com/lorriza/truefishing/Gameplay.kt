/*
 * Scores every fish of a location for one cast, using a fish table, per-location resource arrays
 * and game state held in GameEngine, and returns the chosen fish, its weight and a timing value in
 * a FishParams. On the bait path the score is a wait time and the smallest wins. On the spinning
 * path the score is a bite strength and the largest wins, and it divides by the same weather,
 * place and feed multipliers that the bait path multiplies by. For the self base (loc_id -2), fish
 * and weight multipliers come from a local database instead. The remaining functions format
 * places, times and weights, turn names into IDs and classify items.
 */
package com.lorriza.truefishing

import android.content.Context
import android.database.Cursor

import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.FishParams
import com.lorriza.truefishing.gameplay.quests.CustomQuest
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random.nextInt

import java.text.DecimalFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntProgression
import kotlin.ranges.IntRange

object Gameplay {

    /**
     * Scales value by how far the cast point is from the kosyak entry for this fish. The factor is
     * the Manhattan distance divided by 30, plus 0.8. For example, a distance of 15 gives 1.3, and
     * casting on the spot gives 0.8. When locID is -1, or the kosyak has no entry at index, the
     * factor is a random nextInt(1, 4) instead. With no kosyak, value is returned unchanged.
     */
    fun calcPlace(value: Double, x: Int, y: Int, index: Int): Double {
        var res = value
        val ge = GameEngine
        val kosyak = ge.kosyak
        if (kosyak != null) {
            res *= if (ge.locID != -1 && index < kosyak.size) {
                (abs(x - kosyak[index].x) + abs(y - kosyak[index].y)) / 30.0 + 0.8
            } else {
                nextInt(1, 4).toDouble()
            }
        }
        return res
    }

    fun calcPrikorm(value: Double, chance: String): Double {
        val ge = GameEngine
        // prikormID - 101 equal to locID means the feed belongs to the current location
        // (getPrikormID numbers location feeds from 101). Such feed cuts the value by 20% for
        // every fish, whatever chance lists.
        if (ge.prikormID - 101 == ge.locID) return value * 0.8
        // chance is a comma-separated list of feed IDs that this fish responds to. Feeds 12 and 14
        // cut the value by 25% and other listed feeds by 15%. A non-numeric entry makes toInt
        // throw.
        return if (chance.split(',').any { it.toInt() == ge.prikormID }) value * (
                if (ge.prikormID == 12 || ge.prikormID == 14) {
                    0.75
                } else 0.85) else value
    }

    /**
     * Raises a fish's quantity when the current feed is in its chance list: by 15% for feeds 12
     * and 14, otherwise by 10%, truncated. For example, 30 becomes 33 with feed 5. Callers cap the
     * result at 100.
     */
    fun calcPrikormQuantity(quantity: Int, chance: String): Int {
        var res = quantity
        val id = GameEngine.prikormID
        if (chance.split(',').any { it.toInt() == id }) {
            res = (res * if (id == 12 || id == 14) 1.15 else 1.1).toInt()
        }
        return res
    }

    /**
     * Multiplies value by a factor for the weather type, then adds 4% for each unit the weather's
     * temperature and pressure differ from what the fish prefers. For example, weather at 10°
     * against a preferred 20° gives a factor of 1.4. Any other weather type leaves the value
     * unscaled.
     */
    fun calcWeather(value: Double, temp_ans: Int, pressure_ans: Int, locID: Int): Double {
        var res = value
        val weather = WeatherController.getWeather(locID)

        weather.type?.let {
            when (it) {
                "cloudy" -> res *= 1.25
                "thunder" -> res *= 1.5
                "rain" -> res *= 0.8
                "snow" -> res *= 0.8
            }
        }

        res *= abs(weather.temp - temp_ans) / 25.0 + 1.0
        res *= abs(weather.pressure - pressure_ans) / 25.0 + 1.0

        return res
    }

    fun calcWeight(weight_mult: Int, min: Int, max: Int): Int {
        // tmp is the midpoint between min and max scaled by weight_mult as a percentage. For
        // example, min 200, max 2000 and mult 100 give (2000 + 200) / 2 = 1100.
        val tmp = ((max * weight_mult / 100.0).toInt() + min) / 2
        var rand = nextInt(5)
        // The base is min whenever nextInt(5) returns below 4, and otherwise the midpoint. A
        // random nextInt(tmp - min) is then added, and the loop below adds one more gram for each
        // successful coin flip.
        rand = if (rand < 4) min else tmp
        var res: Int = rand + nextInt(tmp - min)
        while (nextInt(2) == 0) res++
        val ge = GameEngine
        // Feed 14 or location feed (see calcPrikorm) adds 2.5% to the weight, truncated.
        if (ge.prikormID != 14 && ge.prikormID - 101 != ge.locID) return res
        return (res * 1.025).toInt()
    }

    /**
     * Takes the larger of the top bait and top spinning weights of the current fish row, then
     * takes percent of it. A null spin_max counts as 0. For example, bait_max "500,800", spin_max
     * "1200" and 50 percent give 600.
     */
    fun findMaxWeight(cursor: Cursor, percent: Int): Int {
        val i = findMaxWeight(cursor.getString(cursor.getColumnIndex("bait_max")))
        val t = cursor.getString(cursor.getColumnIndex("spin_max"))
        return (0.01 * percent * max(i, t?.let { findMaxWeight(it) } ?: 0)).toInt()
    }

    /**
     * Largest number in a comma-separated list. An empty string splits into one empty element, so
     * toInt throws NumberFormatException.
     */
    fun findMaxWeight(arr: String): Int {
        val t = arr.split(',')
        if (!t.iterator().hasNext()) throw NoSuchElementException()
        var max = t[0].toInt()
        t.forEachIndexed { _, element -> if (max < element.toInt()) max = element.toInt() }
        return max
    }

    /**
     * Smallest number in a comma-separated list, with the same empty-string behaviour as
     * findMaxWeight.
     */
    fun findMinWeight(arr: String): Int {
        val t = arr.split(',')
        if (!t.iterator().hasNext()) throw NoSuchElementException()
        var min = t[0].toInt()
        t.forEachIndexed { _, element -> if (min > element.toInt()) min = element.toInt() }
        return min
    }

    /** @param item is required to contain `id` and `name` values */
    fun getBait(context: Context, item: BaitItem): InventoryItem? {
        // Loads the bait's saved JSON by id from the app's inventory/nazh folder. It is rejected
        // when the file yields nothing or the stored name differs from item.name.
        val res = InventoryItem.fromJSON(item.id, "${context.filesDir}/inventory/nazh/")
        return if (res == null || res.name != item.name) null else res
    }

    fun getBaitID(context: Context, arr: String): Int {
        // 1-based position of the name in nazh_names, which is the form bait_ids stores. An
        // unknown name gives 0.
        return HTML.getStringArray(context, R.array.nazh_names).indexOf(arr) + 1
    }

    /**
     * Reads the fish name from the column for the current App.lang.
     */
    fun getFishNameByID(id: Int): String? = DB.query(
            App.fishesDB, "fishes", arrayOf("names_${App.lang}"), "id = $id",
            null, null)?.use { cursor -> cursor.getString(0) }

    /**
     * Bait cast. res starts at Int.MAX_VALUE so that the first scored fish always wins, and the
     * result keeps that time when no fish takes this bait. Lower values mean a sooner bite.
     */
    fun getFishParams(context: Context, loc_id: Int, invSlot: Int, nazh: String, location: Int, x: Int, y: Int): FishParams? {
        val ge = GameEngine
        val res = FishParams(Int.MAX_VALUE)
        var fArray: IntArray
        var wArray: IntArray
        // The self base has no resource arrays. If its database cannot be read, res is returned
        // with no fish chosen.
        if (loc_id == -2) {
            val selfBaseFishes = getSelfBaseFishes(context)
            if (selfBaseFishes == null) return res
            fArray = selfBaseFishes.first
            wArray = selfBaseFishes.second
        } else {
            fArray = HTML.getIntArray(context, "loc${loc_id}_fishes")
            wArray = HTML.getIntArray(context, "loc${loc_id}_weight_mult")
        }
        val quantArray = getFishQuantities(context, loc_id)
        val cursor = DB.query(App.fishesDB, "fishes", null, fArray.joinToString(prefix = "id IN (", postfix = ")"))
        cursor?.use { c -> c.apply {
            // A fish id that is missing from the table makes the counts differ, and the whole
            // result is null. Below, cursor row i is treated as fish fArray[i], with wArray[i] as
            // its weight multiplier.
            if (fArray.size != count) return null
            val n = getBaitID(context, nazh).toString()
            val idxBaitMin = getColumnIndex("bait_min")
            val idxBaitMax = getColumnIndex("bait_max")
            val idxBaitIDs = getColumnIndex("bait_ids")
            val idxBaitChc = getColumnIndex("bait_chances")
            val idxTmpr = getColumnIndex("temp")
            val idxPres = getColumnIndex("pressure")
            val idxDpth1 = getColumnIndex("depth_start")
            val idxDpth2 = getColumnIndex("depth_end")
            val idxPrkm = getColumnIndex("prikorm_type")
            // Each hour of the day has its own bite-activity column, so the hour from the game
            // clock picks one.
            val idxTime = getColumnIndex("time_${ge.time[Calendar.HOUR_OF_DAY]}")
            fArray.indices.forEach { i ->
                val j = getString(idxBaitIDs).split(',').indexOf(n)
                if (j == -1) {
                    moveToNext()
                    return@forEach
                }

                val min = getString(idxBaitMin).split(',')[j].toInt()
                val max = getString(idxBaitMax).split(',')[j].toInt()
                val bchance = getString(idxBaitChc).split(',')[j].toDouble()
                var chance = nextInt(100) + 1

                var time = 7.5

                // Failing the bait roll stretches the base wait of 7.5 by 100 / bchance, with a
                // minimum factor of 3. For example, bchance 20 gives 37.5, and bchance 50 gives
                // 22.5 because the factor is raised to 3.
                if (chance > bchance) {
                    time *= (100.0 / bchance).coerceAtLeast(3.0)
                }

                var weight = calcWeight(wArray[i], min, max)
                chance = getInt(idxTime)
                var value = time * 100.0
                // For example, time 7.5 gives 750, which an hour column of 50 brings down to 15. A
                // zero column leaves 750.
                if (chance != 0) value /= chance
                value = calcWeather(value, getInt(idxTmpr), getInt(idxPres), loc_id)

                chance = getInt(idxDpth1)
                time = getInt(idxDpth2).toDouble()

                // Cast depth as a percentage of the water's maximum depth. For the pond this is
                // prud_depth * 100, and elsewhere it is the location's entry in Cards.max_depths.
                var res_depth = location.toDouble() / (
                        if (loc_id == -2)
                            ge.prud_depth * 100
                        else Cards.max_depths[loc_id]) * 100.0

                // Depth start and end are reused from chance and time. Outside the preferred band,
                // the value grows by 1.5 per percentage point of distance plus 2/3. For example,
                // 20% against a band starting at 30% multiplies the value by about 15.67. Inside
                // the band it is divided by 1.5.
                value = when {
                    res_depth < chance -> (chance - res_depth).times(1.5).plus(
                            (2.0 / 3)) * value
                    res_depth > time -> (res_depth - time).times(1.5).plus(
                            (2.0 / 3)) * value
                    else -> (value / 1.5)
                }

                value = calcPlace(value, x, y, i)

                // Fish 11 is never affected by feed, neither in timing nor in quantity.
                if (fArray[i] != 11) {
                    value = calcPrikorm(value, getString(idxPrkm))
                }
                // The self-base quantity array is indexed by fish id, and location arrays by
                // position.
                chance = if (loc_id == -2) {
                    quantArray[fArray[i] - 1]
                } else quantArray[i]
                if (fArray[i] != 11) {
                    chance = calcPrikormQuantity(chance, getString(idxPrkm))
                    chance = chance.coerceAtMost(100)
                }
                // When the roll exceeds the quantity, the wait grows by 100 / quantity, clamped to
                // 3..10. A quantity of 0 gives Infinity, which is clamped to 10.
                if (chance < nextInt(100))
                    value *= (100.0 / chance).coerceIn(3.0..10.0)
                // During the clan's tournament at this location, the school building level is
                // taken as a percentage cut. res_depth is reused to hold it.
                if (ge.clanTour.isActive && ge.locID == ge.clanTour.loc_id) {
                    res_depth = ge.clan!!.building("school").toDouble()
                    value *= (100 - res_depth) / 100
                }
                // Random spread of ±10%.
                value *= 0.9 + Math.random() * 0.2

                // Slot 0 skips rod bonuses. Otherwise, a rod whose extra_props id matches this
                // fish shortens the wait by percent, which is read through Dialogs.get with
                // lab_level * 1.5 passed as well.
                if (invSlot != 0) {
                    val props = ge.invSets[invSlot].rod.extra_props
                    var percent: Double = Dialogs.get(props, "percent", ge.lab_level * 1.5)
                    if (percent > 0) {
                        props["id"]?.let { f ->
                            if (fArray[i] == f.toInt()) {
                                value *= (100.0 - percent) / 100.0
                            }
                        }
                    }
                    // The rod's weight bonus cannot exceed the clan workshop level, which counts
                    // as 0 without a clan. For example, a bonus of 10 turns a 1000 g fish into
                    // 1100 g.
                    var weight_percent = props["weight"] ?: 0.0
                    if (weight_percent > 0) {
                        val clan = ge.clan
                        percent = (clan?.building("workshop") ?: 0).toDouble()
                        if (percent < weight_percent)
                            weight_percent = percent
                    }

                    if (weight_percent > 0) {
                        props["id"]?.let { f ->
                            if (fArray[i] == f.toInt()) {
                                percent = weight.toDouble()
                                weight = (weight_percent.plus(100) / 100 * percent).toInt()
                            }
                        }
                    }
                }

                // Adds a fixed 3 to every wait before comparing. The kept time is truncated to
                // Int.
                value += 3
                if (value < res.time) {
                    res.time = value.toInt()
                    res.weight = weight
                    res.fish_id = fArray[i]
                }
                // The cursor must advance once per index so that row and fish stay paired.
                moveToNext()
            }
            close()
        } }
        return res
    }

    /**
     * Spinning cast. res starts at 0, and the fish with the largest value above it wins. Ties keep
     * the earlier fish, and with no match, time stays 0. The value is carried as a String between
     * steps.
     */
    fun getFishParams(context: Context, loc_id: Int, invSlot: Int, spin: String, s_type: String, location: Int): FishParams? {
        val res = FishParams(0)
        var fArray: IntArray
        var wArray: IntArray
        if (loc_id == -2) {
            val selfBaseFishes = getSelfBaseFishes(context)
            if (selfBaseFishes == null) return res
            fArray = selfBaseFishes.first
            wArray = selfBaseFishes.second
        } else {
            fArray = HTML.getIntArray(context, "loc${loc_id}_fishes")
            wArray = HTML.getIntArray(context, "loc${loc_id}_weight_mult")
        }
        val quantArray = getFishQuantities(context, loc_id)
        val ge = GameEngine
        val n = getSpinID(context, spin).toString()
        val cursor = DB.query(App.fishesDB, "fishes", null, fArray.joinToString(prefix = "id IN (", postfix = ")"))

        var chance: Int
        cursor?.use { c -> c.apply {
            // Same row-count check and row-to-index pairing as in the bait version.
            if (fArray.size != count) return null
            val idxSpinMin = getColumnIndex("spin_min")
            val idxSpinMax = getColumnIndex("spin_max")
            val idxSpinIDs = getColumnIndex("spin_ids")
            val idxSpinChc = getColumnIndex("spin_chances")
            val idxSpinTyp = getColumnIndex("spin_types")
            val idxTmpr = getColumnIndex("temp")
            val idxPres = getColumnIndex("pressure")
            val idxPrkm = getColumnIndex("prikorm_type")
            val idxTime = getColumnIndex("time_${ge.time[Calendar.HOUR_OF_DAY]}")
            fArray.indices.forEach { i ->
                // spin_types holds the retrieve speeds the fish takes as twists indexes (slow 0,
                // medium 1, fast 2).
                if (!HTML.contains(getString(idxSpinTyp), listOf("slow", "medium", "fast").indexOf(s_type).toString())) {
                    moveToNext()
                    return@forEach
                }
                // spin_ids, spin_min, spin_max and spin_chances are parallel lists, indexed by the
                // lure's 1-based position in spin_names.
                val j = getString(idxSpinIDs).split(',').indexOf(n)
                if (j == -1) {
                    moveToNext()
                    return@forEach
                }

                var value = getString(idxSpinChc).split(',')[j]
                val min = getString(idxSpinMin).split(',')[j].toInt()
                val max = getString(idxSpinMax).split(',')[j].toInt()

                val chcfloat = value.toDouble()

                var weight = calcWeight(wArray[i], min, max)
                chance = getInt(idxTime)
                // chcfloat2 is the chance times 100 divided by the hour column, so chcfloat /
                // chcfloat2 * chcfloat below equals chance * hour / 100. For example, chance 40
                // and hour 50 give 20.
                var chcfloat2 = chcfloat * 100
                if (chance != 0) chcfloat2 /= chance

                chance = getInt(idxTmpr)
                val white = getInt(idxPres)

                // x * (x / calcWeather(x)) cancels to x divided by the weather factor, so
                // conditions that lengthen a bait wait weaken a spinning bite instead.
                value = ((chcfloat / chcfloat2 * chcfloat) * ((chcfloat / chcfloat2 * chcfloat) / calcWeather(
                        chcfloat / chcfloat2 * chcfloat, chance, white, loc_id))).toString()
                // The same cancellation divides by the place factor. Here the cast depth is passed
                // as x and 8 as y.
                value = (value.toDouble() * (value.toDouble() / calcPlace(value.toDouble(), location, 8, i))).toString()

                if (fArray[i] != 11) {
                    // Dividing by a feed factor below 1 raises the value. For example, with feed 5
                    // listed for the fish, the value rises by 1 / 0.85.
                    value = (value.toDouble() * (value.toDouble() / calcPrikorm(value.toDouble(),
                            getString(idxPrkm)))).toString()
                }
                chance = if (loc_id == -2) {
                    quantArray[fArray[i] - 1]
                } else quantArray[i]
                if (fArray[i] != 11) {
                    chance = calcPrikormQuantity(chance, getString(idxPrkm))
                    chance = chance.coerceAtMost(100)
                }
                if (chance < nextInt(100))
                    // A failed quantity roll divides the value by 100 / quantity, with a minimum
                    // divisor of 3. A quantity of 0 divides by Infinity, which brings the value to
                    // 0.
                    value = (value.toDouble() / (100.0 / chance).coerceAtLeast(3.0)).toString()
                value = (value.toDouble() * (0.9 + Math.random() * 0.2)).toString()
                if (ge.clanTour.isActive && ge.locID == ge.clanTour.loc_id) {
                    // During the clan's tournament here, the school level raises the value by that
                    // percentage.
                    value = (value.toDouble() * ((ge.clan!!.building("school").toDouble() + 100.0) / 100.0)).toString()
                }
                if (invSlot != 0) {
                    val rod = ge.invSets[invSlot].rod
                    val props = rod.extra_props
                    var percent: Double = Dialogs.get(props, "percent", ge.lab_level * 1.5)
                    if (percent > 0) {
                        props["id"]?.let { f ->
                            if (fArray[i] == f.toInt()) {
                                // A rod matching this fish strengthens the bite by percent. The
                                // weight bonus below follows the same rule as in the bait version.
                                value = ((percent + 100) / 100 * value.toDouble()).toString()
                            }
                        }
                    }
                    var weight_percent = props["weight"] ?: 0.0
                    if (weight_percent > 0) {
                        val clan = ge.clan
                        percent = (clan?.building("workshop") ?: 0).toDouble()
                        if (percent < weight_percent)
                            weight_percent = percent
                    }

                    if (weight_percent > 0) {
                        props["id"]?.let { f ->
                            if (fArray[i] == f.toInt()) {
                                percent = weight.toDouble()
                                weight = (weight_percent.plus(100) / 100 * percent).toInt()
                            }
                        }
                    }
                }
                if (value.toDouble() > res.time) {
                    res.time = value.toDouble().toInt()
                    res.weight = weight
                    res.fish_id = fArray[i]
                }
                moveToNext()
            }
            close()
        } }
        return res
    }

    /**
     * Per-fish quantities as percentages. The self base reads one shared array, indexed by fish
     * id.
     */
    fun getFishQuantities(context: Context, loc_id: Int): IntArray {
        return if (loc_id == -2) {
            HTML.getIntArray(context, R.array.self_base_fish_quantity)
        } else HTML.getIntArray(context, "loc${loc_id}_fish_quantity")
    }

    /** The fish of a location in the order getFishParams reads them (the self base: its pond's). */
    fun getLocFishes(context: Context, loc_id: Int): IntArray? =
        if (loc_id == -2) getSelfBaseFishes(context)?.first else HTML.getIntArray(context, "loc${loc_id}_fishes")

    fun getSelfBaseFishes(context: Context): Pair<IntArray, IntArray>? {
        // Opens version 2 of the local database and closes it through use once the arrays are
        // built.
        val db = DBHelper(context, 2).writableDatabase ?: return null
        return db.use {
            DB.query(db, "fishes", arrayOf("id", "percent_upgrade"), "in_base = 1", null, null)?.use {
                val size = it.count
                val arr1 = IntArray(size)
                val arr2 = IntArray(size)
                for (i in 0 until size) {
                    arr1[i] = it.getInt(0)
                    // The stored upgrade percent plus 99 becomes the weight multiplier. For
                    // example, an upgrade of 1 gives 100.
                    arr2[i] = it.getInt(1) + 99
                    it.moveToNext()
                }
                Pair(arr1, arr2)
            }
        }
    }

    fun getPlace(context: Context, place: Int): String {
        // For example, 22 gives nd, 112 gives th, and 101 gives st.
        val end = when {
            // Places ending in 1, 2 and 3, except 11 to 13, get st, nd and rd. Russian gets no suffix.
            App.lang != "ru" -> when {
                place % 100 in 11..13 -> "th"
                place % 10 == 1 -> "st"
                place % 10 == 2 -> "nd"
                place % 10 == 3 -> "rd"
                else -> "th"
            }
            else -> ""
        }
        return context.getString(R.string.or_place, place, end)
    }

    fun getPrikormID(context: Context, arr: String): Int {
        // The ugmp feed always maps to 14. Other names map to their 1-based position in
        // prikorm_names.
        if (arr == context.getString(R.string.ugmp)) return 14
        val i = context.resources.getStringArray(R.array.prikorm_names).indexOf(arr) + 1
        if (i == 0) {
            // A name that is not a feed is looked up among location names with quotes removed, and
            // its index plus 101 is returned. A name found in neither list gives 100.
            return context.resources.getStringArray(R.array.loc_names).indexOf(arr.replace("\"", "")) + 101
        }
        return i
    }

    /** @return random fish weight in grams or -1 if there is no such fish */
    fun getRandomWeight(context: Context, location: Int, fishId: Int,
                        weekQuest: Boolean): Int {
        // With weight -1, getWeightRange returns the full range. An empty range has first above
        // last, which gives -1.
        val range = getWeightRange(context, location, fishId, -1)
        val min = range.first
        val max = range.last
        // Outside week quests, the lower bound is raised by 5% of max. For example, 100..2000
        // draws from 200.
        return if (min > max) -1 else nextInt(if (weekQuest) min else
            min + (max * 0.05).toInt(), max)
    }

    /**
     * 1-based position in spin_names, with 0 for an unknown lure.
     */
    fun getSpinID(context: Context, arr: String): Int {
        return HTML.getStringArray(context, R.array.spin_names).indexOf(arr) + 1
    }

    /**
     * time is in minutes and is written as days, hours and minutes. For example, 1530 gives 1 day,
     * 1 h and 30 min. With least_time, only the largest unit that applies is returned.
     */
    fun getTime(time: Int, context: Context, least_time: Boolean): String {
        var res = ""
        var left = time

        if (left >= 1440) {
            val days = (left / 1440)
            res += HTML.getQuantity(context, R.plurals.days, days)
            if (least_time) return res
            res += " "
            left -= TimeUnit.DAYS.toMinutes(days.toLong()).toInt()
        }

        if (left >= 60) {
            val hours = (left / 60)
            res += context.getString(R.string.h, hours)
            if (least_time) return res
            res += " "
            left -= TimeUnit.HOURS.toMinutes(hours.toLong()).toInt()
        }

        res += context.getString(R.string.min, left)

        return res
    }

    /**
     * Below 1000 the weight is shown in grams. Otherwise it is shown in kilograms with three
     * decimals, so 1500 gives 1.500 kg, with the decimal separator taken from the default locale.
     */
    fun getWeight(context: Context, value: Int): String {
        if (value < 1000) {
            return context.getString(R.string.g, value)
        }
        val f = value.toDouble() / 1000.0
        return weightFormatter.format(f) + context.getString(R.string.kg)
    }

    fun getWeightRange(context: Context, locId: Int, fishId: Int, weight: Int): IntRange {
        // A fish that is not in the location's resource array gives an empty range.
        if (HTML.getIntArray(context, "loc${locId}_fishes").indexOf(fishId) == -1) return IntRange.EMPTY
        val range = CustomQuest.getMinMaxWeights(context, fishId, locId)
        if (weight == -1 || range.isEmpty()) return range
        // The window is weight ± 5% of the range's upper bound, clipped to the range. For example,
        // range 100..2000 and weight 1000 give 900..1100. A weight far outside the range gives an
        // empty result.
        val diff = range.last

        val progression = IntProgression.fromClosedRange(
            weight - (diff * 0.05).toInt(),
            weight + (diff * 0.05).toInt(), 1
        )
        return IntRange(max(progression.first, range.first), min(progression.last, diff))
    }

    /**
     * The pattern keeps at least one integer digit and exactly three decimals.
     */
    val weightFormatter = DecimalFormat("#0.000")

    fun isAnchor(item: InventoryItem): Boolean {
        // Lake items count as anchors, as do items with either of the two literal names.
        return item.isForLake() || item.name == "Крюк" || item.name == "Anchor"
    }

    fun isBait(activity : BaseActivity, fish: Fish): Boolean {
        // The two listed bait names always count. Otherwise, because && binds tighter than ||,
        // only a fish weighing 50 to 100 g inclusive counts, and only if it is not one of the four
        // excluded names.
        return fish.name in listOf(
            activity.getString(R.string.bait_clam),
            activity.getString(R.string.bait_nile_frog)
        ) || fish.weight in 50..100 && fish.name !in
                listOf(
                    activity.getString(R.string.bait_waterplant),
                    activity.getString(R.string.bait_crawfish),
                    activity.getString(R.string.bait_jellyfish),
                    activity.getString(R.string.bait_sea_urchin)
                )
    }

    fun isFeeder(item: InventoryItem): Boolean {
        // Matches either prefix, so both localized item names count.
        return item.name.startsWith("Фидер") ||
                item.name.startsWith("Feeder")
    }
}
