/*
 * Sends a register or unregister request for a tour, carrying the email from AuthHelper, and
 * reports success as a Boolean. On success a registration copies the tour into the engine and
 * accepts the description screen, while any other action ends the tour and cancels that screen.
 */
package com.lorriza.truefishing.dialogs

import android.app.Activity

import com.lorriza.truefishing.ActOnlineTourDescription
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.api.auth.AuthHelper
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.OnlineTour
import com.lorriza.truefishing.util.Logger

import org.json.JSONObject

class RegUnregTourDialog(
	private val tour: OnlineTour,
	private val action: String,
	private val description: ActOnlineTourDescription,
	requestCode: Int,
	activity: Activity,
	titleId: Int,
	msgId: Int
): AsyncDialog(activity, titleId, msgId) {

	override fun doInBackground(vararg p0: Any?): Any {
		val id = tour.id
		// If reading the email throws, no request is sent and the result stays false.
		val email = runCatching { AuthHelper.email }.getOrNull()
		var ok = false

		if (email != null) {
			val json = JSONObject().put("email", email)

			// The action becomes a path segment, so tour 5 with "register" posts to
			// tours/5/register.
			ok = WebEngine.isOK(WebEngine.getResponse("tours/$id/$action", json))
		}

		return ok
	}

	override fun onPostExecute(o: Any?) {
		val ok = o as Boolean

		super.onPostExecute(ok)

		if (ok) {
			val engine = GameEngine.getInstance()
			if (action == "register") {
				engine.onlineTour.id = tour.id
				engine.onlineTour.type = tour.type
				engine.onlineTour.loc_id = tour.loc
				engine.onlineTour.weight = tour.tweight

				Logger.deleteLog(Logger.LogType.TOUR)

				description.apply {
					setResult(Activity.RESULT_OK)
					accept(null)
				}
			} else {
				engine.endTour()
				description.cancel(null)
			}
		}
	}
}
