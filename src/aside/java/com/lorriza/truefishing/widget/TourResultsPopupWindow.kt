/*
 * Builds the text shared after a tour ends. getShareText returns an empty string until result is
 * set. Otherwise it joins the place, the tour name (with the fish if set), the location if set,
 * and a score from getResult, whose format depends on the tour type.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.support.v4.media.MediaDescriptionCompatApi21
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.api.web.models.Result

/**
 * The popup is sized from the screen: on a 1920 by 1080 screen it is 768 wide and 864 tall.
 */
class TourResultsPopupWindow(loc: ActLocation) : BaseSharePopupWindow(loc, R.layout.tour_end_popup,
		2131231008, (loc.screenWidth * 0.4).toInt(), (loc.screenHeight * 0.8).toInt()) {
	var tourtype = 0
	var result: Result? = null
	var location: String? = null
	var fish: String? = null

	init {
		actions = R.array.share_actions_chat
	}

	override fun getShareTitleResourceID() = R.string.tour_online_share

	override fun getShareText(target: Int): String {
		val res = result ?: return ""
		val resStr = getResult(act, res, tourtype)
		val place = RecordAllPlacesAdapter.getPlace(act, res.place)
		val names = MediaDescriptionCompatApi21.Builder.getStringArray(act, R.array.tour_names)
		// tourtype counts from 1 against tour_names, so tourtype 3 reads names[2].
		val tour = names[tourtype - 1]
		val f = fish
		val tourStr = if (f == null) {
			act.getString(R.string.tour_online_share_tourtype, tour)
		} else {
			act.getString(R.string.tour_online_share_tourtype_fish, tour, f)
		}
		// Whether fish and location are null picks one of four message forms.
		var text = if (location == null) {
			act.getString(R.string.tour_online_share_text, place, tourStr, resStr)
		} else {
			act.getString(R.string.tour_online_share_text_loc, place, tourStr, location, resStr)
		}
		// Only target 1 gets the store page line added at the end.
		if (target == 1) {
			text += "\nhttps://play.google.com/store/apps/details?id=com.lorriza.truefishing"
		}
		return text
	}

	companion object {
		@JvmStatic
		fun getResult(context: Context, result: Result, type: Int): String {
			return when (type) {
				// these tour types are scored by the number of fishes caught
				1, 6, 8, 9 -> {
					// The count is used both to choose the plural form and as its format argument,
					// so 3 gives the form for 3.
					val r = result.result.toInt()
					context.resources.getQuantityString(R.plurals.fishes, r, r)
				}
				// Type 7 shows the stored value as it is, with no conversion or unit.
				7 -> result.result.toString()
				else -> {
					val text = GameEngine.getWeight(context, result.result.toInt())
					// Type 5 adds the tour_diff text right after the formatted weight.
					if (type == 5) text + context.getString(R.string.tour_diff)
					else text
				}
			}
		}
	}
}
