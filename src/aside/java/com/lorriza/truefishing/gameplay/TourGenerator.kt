/*
 * Derives place-specific tournament prizes from a template prize and maps a value onto a
 * sell-table curve. Both methods read their tables from app resources through App.getContext().
 */
package com.lorriza.truefishing.gameplay

import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.TourPrize
import com.lorriza.truefishing.util.getIntArray
import com.lorriza.truefishing.util.getRandomItem

object TourGenerator {
    fun fillPrize(p: TourPrize, place: Int): TourPrize {
        val context = App.getContext()
        var type = p.type
        var name = "-"
        val value = when (p.type) {
            "permit" -> {
                val locs = context.getIntArray(R.array.loc_order)
                val i = locs.indexOf(p.value)
                // A lower place gets a location earlier in loc_order; for example, place 3 gets
                // the entry two positions before the template's.
                locs[i - (place - 1)]
            }
            "key_gold" -> { type = if (place == 2) "key_silver" else "key_bronze"; 1 }
            "key_silver" -> { if (place == 3) type = "key_bronze"; 1 }
            "key_bronze" -> if (place == 2) 2 else 1
            else -> {
                name = context.getRandomItem(R.array.item_random_names)
                p.value / place
            }
        }
        // Money and exp shrink by integer division, so 1000 money becomes 500 for place 2 and 333
        // for place 3.
        return TourPrize(type, name, value, p.money/place, p.exp/place)
    }

    // Linear interpolation between the item and category sell tables
    fun getValueForReel(value: Int): Int {
        val data = App.getContext().resources
        val points = data.getIntArray(R.array.item_prop_for_sell)
        val colors = data.getIntArray(R.array.cat_prop_for_sell)
        for (i in points.indices) if (value <= points[i])
            // The breakpoints must be in ascending order. For example, points 10 and 20 with
            // colors 100 and 200 turn value 15 into 150.
            return if (i == 0) colors[0] else (colors[i-1] + (1 - (points[i]-value)/(points[i]-points[i-1]).toDouble())*(colors[i]-colors[i-1])).toInt()
        return 42
    }
}
