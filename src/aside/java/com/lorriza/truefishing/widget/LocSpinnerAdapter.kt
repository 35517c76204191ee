/*
 * Fills a spinner with location names in loc_order sequence, so row i shows the name of location
 * id locOrder[i].
 */
package com.lorriza.truefishing.widget

import android.app.Activity

import com.lorriza.truefishing.R

class LocSpinnerAdapter(context: Activity) : SpinnerAdapter(context) {
    val locOrder: IntArray = context.getIntArray(R.array.loc_order)

    init {
        val list = context.getStringArray(R.array.loc_names)
        for (i in list.indices)
            add(list[locOrder[i]])
    }
}
