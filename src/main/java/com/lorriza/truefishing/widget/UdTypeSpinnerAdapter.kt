/*
 * Spinner adapter that loads shown names and a parallel rodtypes list from two string arrays, so
 * position i in both lists is the same entry.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import com.lorriza.truefishing.R
import java.util.ArrayList
import com.lorriza.truefishing.util.HTML

class UdTypeSpinnerAdapter(context: Context) : SpinnerAdapter(context) {
	val rodtypes = ArrayList<String>()

	init {
		setTypes(R.array.tour_ud_type_names_spin, R.array.tour_ud_types_spin)
	}

	fun setTypes(names: Int, types: Int) {
		clear()
		addAll(*HTML.getStringArray(context, names))
		rodtypes.addAll(HTML.getStringArray(context, types))
	}

	/**
	 * rodtypes is cleared with the names so that setTypes replaces old entries instead of
	 * appending to them.
	 */
	override fun clear() {
		super.clear()
		rodtypes.clear()
	}
}
