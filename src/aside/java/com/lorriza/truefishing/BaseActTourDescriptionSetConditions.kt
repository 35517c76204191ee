/*
 * The TextView.setConditions extension that stood in BaseActTourDescription's companion (first
 * commit). Kept out of the build: its JVM signature clashes with setConditions(TextView, type,
 * fish, weight), moved there from androidx/work/InputMergerFactory$1.kt, which every caller uses
 * and whose strings agree with LoadTourResultsDialog; this one passes format arguments to
 * strings that take none (the exact weight of type 5 is lost).
 */
package com.lorriza.truefishing

import android.widget.TextView

import com.lorriza.truefishing.util.DB

object BaseActTourDescriptionSetConditions {

        @JvmStatic
        fun TextView.setConditions(id: Int, idName: Int, value: Int) {

            // Condition 6 shows no name, so the lookup is skipped. A failed lookup leaves name
            // null instead of throwing.
            val name = if (id != 6) runCatching { DB.getString(context, DB.namesColumn, "id = $idName") }.getOrNull() else null
            // A value of -1 is shown as X.
            val suffix = if (value != -1) value.toString() else "X"

            // Ids outside 1..9 leave the text unchanged.
            when (id) {
                1, 9 -> text = resources.getString(R.string.tour_descr_col, name)
                2 -> text = resources.getString(R.string.tour_descr_weight, name)
                3 -> {
                    text = resources.getString(R.string.tour_descr, name)
                    append(resources.getString(R.string.tour_descr_min))
                }
                4 -> {
                    text = resources.getString(R.string.tour_descr, name)
                    append(resources.getString(R.string.tour_descr_max))
                }
                5 -> {
                    text = resources.getString(R.string.tour_descr, name)
                    // A value of -1 becomes X with the kg unit; any other value is formatted by
                    // GameEngine.getWeight.
                    val weight = if (value == -1) "X" + resources.getString(R.string.kg) else GameEngine.getWeight(context, value)
                    append(resources.getString(R.string.tour_descr_exact, weight))
                }
                6 -> text = resources.getString(R.string.tour_descr_math, suffix)
                7 -> {
                    text = resources.getString(R.string.tour_descr, name)
                    append(resources.getString(R.string.tour_descr_prof))
                }
                8 -> {
                    text = resources.getString(R.string.tour_descr_col, name)
                    append(resources.getString(R.string.tour_descr_trophy))
                }
            }
        }
}
