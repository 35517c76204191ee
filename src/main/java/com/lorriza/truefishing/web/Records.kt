/*
 * Fetches record lists from the server and turns each element of the returned JSON array into a
 * Record. Place 0 asks the "records" path and any other place asks "records/<place>".
 */
package com.lorriza.truefishing.web

import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.isEmpty
import com.lorriza.truefishing.web.models.Record

object Records {

	suspend fun getRecords(place: Int): List<Record>? {
		val response = WebEngine.getResponse(if (place == 0) "records" else "records/$place", null)
		WebEngine.handle(response, R.string.records_get_error)
		// A response that is not an array gives null, and an empty array gives an empty list.
		val arr = response.asArray() ?: return null
		return if (arr.isEmpty()) listOf() else (0 until arr.length()).map { Record(arr.optJSONObject(it)) }
	}

}
