/*
 * Picks quest fish and their weight ranges from the content unlocked at the player's level.
 * Locations 0..29 are filtered by GameEngine.checkLevel, and their fish id arrays are merged. A
 * random id is drawn after exclude removes a fixed set of ids. Weight bounds come from the fish's
 * database row, with the upper bound scaled by a per-location multiplier.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay.findMaxWeight
import com.lorriza.truefishing.Gameplay.findMinWeight
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.HTML.getIntArray
import com.lorriza.truefishing.util.query

import kotlin.math.min

object CustomQuest {
    @JvmStatic
    fun exclude(id: Int) = intArrayOf(11, 75, 85, 105, 111, 122, 185, 205, 246, 247, 262, 276, 286, 302).contains(id) ||
            (id in 189..202) || (id in 212..225)

    @JvmStatic
    fun generateFishID(ctx: Context): Int = getAvailable(ctx).sorted().filter { !exclude(it) }.random(Random)

    // Fishes of every location that is available at the current level, without duplicates
    @JvmStatic
    fun getAvailable(ctx: Context): List<Int> = getAvailableLocs()
        .flatMap { getIntArray(ctx, "loc${it}_fishes").asIterable() }
        .distinct()

    /** getAvailable for callers without a context. */
    @JvmStatic
    fun getAvailable_ids(): IntArray = getAvailable(App.getContext()).toIntArray()

    @JvmStatic
    fun getAvailableLocs(): ArrayList<Int> = (0..29).filterTo(ArrayList()) { GameEngine.checkLevel(it) }

    @JvmStatic
    fun getMinMaxWeights(ctx: Context, fish_id: Int, loc_id: Int): IntRange {
        val loc = arrayOf("bait_min", "bait_max", "spin_min", "spin_max")
        // If query returns null, the result is IntRange.EMPTY, whose first exceeds its last.
        return App.INSTANCE.fishesDB.query("fishes", loc, "id = $fish_id", null, null)?.use { c ->
            var min = findMinWeight(c.getString(c.getColumnIndex("bait_min")))
            // spin_min may be null, and then the minimum comes from bait_min alone; otherwise the
            // smaller of the two is kept.
            c.getString(c.getColumnIndex("spin_min"))?.let { min = min(min, findMinWeight(it)) }
            // With loc_id -1, the largest multiplier over all unlocked locations is used, so the
            // maximum is the heaviest reachable anywhere. maxOf throws when no location is
            // unlocked.
            val mult = if (loc_id != -1) getMultiplier(ctx, fish_id, loc_id) else getAvailableLocs().maxOf { getMultiplier(ctx, fish_id, it) }
            val max = findMaxWeight(c, mult)
            min..max
        } ?: IntRange.EMPTY
    }

    /** The weight range of a fish over every unlocked location, as (min, max). */
    @JvmStatic
    fun getMinMaxWeights(fish_id: String): Pair<Int, Int> =
        getMinMaxWeights(App.getContext(), fish_id.toInt(), -1).let { it.first to it.last }

    @JvmStatic
    fun getMultiplier(ctx: Context, fish_id: Int, loc_id: Int): Int {
        val idx = getIntArray(ctx, "loc${loc_id}_fishes").indexOf(fish_id)
        // A fish missing from the location's list gets 100. Otherwise the value at the same index
        // in the parallel loc<N>_weight_mult array is used.
        return if (idx == -1) 100 else getIntArray(ctx, "loc${loc_id}_weight_mult")[idx]
    }
}
