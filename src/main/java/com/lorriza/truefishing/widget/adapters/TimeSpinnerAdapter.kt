/*
 * Offers 24 clock times, five minutes apart, as spinner labels, and values holds the matching
 * millis at the same index.
 */
package com.lorriza.truefishing.widget.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.lorriza.truefishing.R
import java.util.Calendar
import java.util.GregorianCalendar

internal class TimeSpinnerAdapter(context: Context) : ArrayAdapter<String>(context, R.layout.spinner_right) {

	val values = ArrayList<Long>()

	init {
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		GregorianCalendar().apply {
			add(Calendar.MINUTE, 15)
			// For example, 10:07 becomes 10:22 after the 15 minutes, d is 3 so it rounds to 10:25,
			// and the entries run from 10:30 to 12:25. Seconds are not reset.
			val d = 5 - get(Calendar.MINUTE) % 5
			if (d < 5) add(Calendar.MINUTE, d)
			for (i in 0..23) {
				add(Calendar.MINUTE, 5)
				add("%tR".format(this))
				values.add(timeInMillis)
			}
		}
	}

}
