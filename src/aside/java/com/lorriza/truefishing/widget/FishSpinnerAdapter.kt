/*
 * Spinner adapter whose item ids come from a parallel ids list, and clear() empties both lists
 * together.
 */
package com.lorriza.truefishing.widget

import android.content.Context

class FishSpinnerAdapter(context: Context) : SpinnerAdapter(context) {
    val ids = ArrayList<Int>()

    override fun clear() {
        super.clear()
        ids.clear()
    }

    override fun getItemId(position: Int): Long = ids[position].toLong()
}
