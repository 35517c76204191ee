/*
 * Posts the tour to the server in the background and returns its new id, or 0 on failure. For a
 * non-zero id, onPostExecute copies the id, type, location and weight into the engine's online
 * tour, saves settings and closes the activity with RESULT_OK; for 0 it only shows an error toast.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.OnlineTour
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.util.HTML

class CreateTourDialog(private val tour: OnlineTour, private val activity: Activity, act: Activity, titleId: Int, msgId: Int): AsyncDialog(act, titleId, msgId) {

	override fun doInBackground(vararg p0: Any?): Any {
		val response = WebEngine.getResponse("tours/add", tour.jsonImpl)

		WebEngine.handle(response, false)

		val json = response.asObject()

		return if (json != null) {
			val engine = GameEngine.getInstance()
			engine.onlineTour.startTime = json.optLong("time") - engine.time_shift

			// optLong yields 0 when "id" is missing, so such a reply also ends in the error toast.
			json.optLong("id")
		} else 0L
	}

	override fun onPostExecute(o: Any?) {
		val id = o as Long

		super.onPostExecute(id)

		if (id != 0L) {
			val engine = GameEngine.getInstance()
			engine.onlineTour.created_id = id
			engine.onlineTour.id = id
			engine.onlineTour.type = tour.type
			engine.onlineTour.loc_id = tour.loc
			engine.onlineTour.weight = tour.tweight

			Settings.save(false)

			HTML.showLongToast(activity, R.string.tour_toast_signup)

			activity.apply {
				setResult(Activity.RESULT_OK)
				finish()
			}
		} else {
			HTML.showLongToast(activity, R.string.tour_online_create_error)
		}
	}
}
