/*
 * Runs one of several actions on an ActLocation, chosen by a byte code: closing it, showing online
 * tours and updating experience, redrawing the location image for time of day and weather, or
 * showing a permit-ended dialog for any other code, including CLASS_PERMIT. The dialog's action is
 * another instance with CLASS_CLOSE, so it chains back into this class.
 */
package com.lorriza.truefishing.util

import android.view.View
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.R
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.gameplay.weather.WeatherController

const val CLASS_CLOSE: Byte = 0
const val CLASS_SHOW_TOURS: Byte = 1
const val CLASS_LOC_IMAGE: Byte = 2
const val CLASS_PERMIT: Byte = 3

class PermitRunnable(private val act: ActLocation, private val classid: Byte) : Runnable {

	override fun run() {
		when (classid) {
			CLASS_CLOSE -> {
				act.exit()
			}
			CLASS_SHOW_TOURS -> {
				act.binding.onlineTours.visibility = View.VISIBLE
				act.props.updateExp(act)
			}
			CLASS_LOC_IMAGE -> {
				val binding = act.binding
				// The hour of day picks the image prefix: hour 14 gives "day" and hours 3 or 23
				// give "night".
				val state = act.props.time.get(java.util.Calendar.HOUR_OF_DAY).let {
					when (it) {
						in 5..12 -> "morning"
						in 13..17 -> "day"
						in 18..22 -> "evening"
						else -> "night"
					}
				}

				// Weather types not listed here leave the rain and the image as they are.
				when (WeatherController.getWeather(act.props.locID).type) {
					"sunny" -> {
						WeatherController.stopRain()
						WeatherController.loadLocImage(state)
					}
					"cloudy" -> {
						WeatherController.stopRain()
						WeatherController.loadLocImage(state + "_clouds")
					}
					"rain" -> {
						// Rain and snow cancel any running thunder and clear it first, while the
						// thunder branch keeps it.
						WeatherController.thunder?.cancel()
						WeatherController.thunder = null
						WeatherController.startRain(false, false)
						WeatherController.loadLocImage(state + "_rain")
					}
					"thunder" -> {
						WeatherController.startRain(true, false)
						WeatherController.loadLocImage(state + "_rain")
					}
					"snow" -> {
						WeatherController.thunder?.cancel()
						WeatherController.thunder = null
						WeatherController.startRain(false, true)
						WeatherController.loadLocImage(state + "_rain")
					}
				}

				// Background sound plays only while the rain view has no drawable.
				if (act.props.backsounds && null == binding.rain.drawable)
					BackSounds.playFile()
			}
			else -> {
				Dialogs.showDialog(act, R.string.permit_title, act.getString(R.string.permit_end),
					PermitRunnable(act, CLASS_CLOSE))
			}
		}
	}
}
