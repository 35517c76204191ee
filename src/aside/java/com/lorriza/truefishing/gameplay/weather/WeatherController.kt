/*
 * Keeps one Weather record per location, restored from the "weather" shared preferences or seeded
 * from the min_temps and min_pressures resource arrays. Each call to newWeather then moves every
 * record's temperature and pressure by steps chosen from its type and the current game hour. The
 * activity attached through setHandler is where results are shown: loadLocImage picks a
 * time-of-day image for the current location's weather and starts or stops the Rain animation, the
 * Thunder task and BackSounds to match. Ids map to slots through getWeather, with -2 at slot 0 and
 * id n at slot n+1.
 */
package com.lorriza.truefishing.gameplay.weather

import android.content.Context
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.util.BackSounds
import java.util.Calendar
import java.util.GregorianCalendar

object WeatherController {

    val props: GameEngine = GameEngine.getInstance()
    /**
     * Read again inside the UI-thread block of loadLocImage, so a detach through setHandler before
     * that block runs makes it return without drawing.
     */
    @Volatile var act: ActLocation? = null

    /**
     * Slot 0 holds location -2 and slot n+1 holds location n, so the resource arrays line up with
     * list indices.
     */
    val weathers = ArrayList<Weather>(25) // locations -2 and 0..23
    /**
     * Non-null only while a rain or snow animation exists; startRain creates it once and stopRain
     * clears it.
     */
    var rain: Rain? = null
    var thunder: AsyncTask<*, *, *>? = null

    init {
        val ctx = App.context
        val prefs = ctx.getSharedPreferences("weather", 0)

        // Id -1 is skipped, which gives 25 entries.
        for (i in -2..23) {
            if (i == -1) continue

            weathers += Weather().apply {
                loc_id = i
                // Same offset as getWeather, so location 5 reads element 6 of the resource arrays.
                val k = if (i != -2) loc_id + 1 else 0

                // The default is the location's minimum plus ten, e.g. a minimum of -5 gives 5.0;
                // that temperature decides whether the default type may be random or must be sun.
                temp = prefs.getFloat("temp_$loc_id", (ctx.resources.getIntArray(R.array.min_temps)[k] + 10).toFloat()).toDouble()
                type = prefs.getString("type_$loc_id", if (temp > 0) getRandomWeatherType(ctx) else ctx.getString(R.string.weather_sun))
                pressure = prefs.getFloat("pressure_$loc_id", (ctx.resources.getIntArray(R.array.min_pressures)[k] + 10).toFloat()).toDouble()

                // The first change is scheduled three hours ahead, wrapping past midnight, so hour
                // 22 gives 1.
                var hour = props.time.get(Calendar.HOUR_OF_DAY) + 3
                if (hour > 23) hour -= 24
                nextWeatherHour = prefs.getInt("next_hour_$loc_id", hour)
                nextWeatherMinute = prefs.getInt("next_minute_$loc_id", 0)

                // A stored type matching none of the five known strings is replaced by fresh
                // defaults, and the next hour is then recomputed here with the midnight wrap.
                if (listOf(ctx.getString(R.string.weather_sun),
                        ctx.getString(R.string.weather_cloudy),
                        ctx.getString(R.string.weather_rain),
                        ctx.getString(R.string.weather_thunder),
                        ctx.getString(R.string.weather_snow)).none { it == type }) {
                    reset(this, ctx)
                    hour = props.time.get(Calendar.HOUR_OF_DAY) + 3
                    if (hour > 23) hour -= 24
                    nextWeatherHour = hour
                }
            }
        }
    }

    fun getRandomWeatherType(ctx: Context): String {
        // Value 0 falls to sun; snow is never returned here.
        return when (props.rnd.nextInt(4)) {
            1 -> ctx.getString(R.string.weather_cloudy)
            2 -> ctx.getString(R.string.weather_rain)
            3 -> ctx.getString(R.string.weather_thunder)
            else -> ctx.getString(R.string.weather_sun)
        }
    }

    fun getWeather(locID: Int): Weather {
        return weathers[if (locID == -2) 0 else locID + 1]
    }

    /**
     * Hours 5..12 map to morning, 13..17 to day, 18..22 to evening, and 23 or 0..4 to night.
     */
    fun loadLocImage() {
        val time = props.time.get(Calendar.HOUR_OF_DAY)
        when (time) {
            in 5..12 -> WeatherController.loadLocImage("morning")
            in 13..17 -> WeatherController.loadLocImage("day")
            in 18..22 -> WeatherController.loadLocImage("evening")
            else -> WeatherController.loadLocImage("night")
        }
    }

    /**
     * Each call moves every location by one small step, so the step sizes work as rates per call;
     * slot i of each resource array belongs to weathers[i].
     */
    fun newWeather(ctx: Context) {
        val time = props.time.get(Calendar.HOUR_OF_DAY)
        val minTemps = ctx.resources.getIntArray(R.array.min_temps)
        val maxTemps = ctx.resources.getIntArray(R.array.max_temps)
        val minPressures = ctx.resources.getIntArray(R.array.min_pressures)
        for (i in weathers.indices) {
            val weather = weathers[i]

            // Below zero only sun, cloudy and snow change the values; a rain or thunder record at
            // a negative temperature stays as it is.
            if (weather.temp < 0) {
                val minTemp = minTemps[i]
                val maxTemp = maxTemps[i]
                val minPress = minPressures[i]

                when (weather.type) {
                    ctx.getString(R.string.weather_sun) -> {
                        // Daytime 6..17 warms toward the maximum and other hours cool toward the
                        // minimum; a value already past its bound is left unchanged rather than
                        // clamped.
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp < maxTemp) 0.7 else 0.0
                            else -> if (weather.temp > minTemp) -0.7 else 0.0
                        }
                        // Pressure climbs 0.7 per call while under the minimum plus 40, so with a
                        // minimum of 740 it stops at the first value of 780 or more.
                        if (weather.pressure < minPress + 40) {
                            weather.pressure += 0.7
                        }
                    }
                    ctx.getString(R.string.weather_cloudy) -> {
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp < maxTemp) 0.4 else 0.0
                            else -> if (weather.temp > minTemp + 5) -0.4 else 0.0
                        }
                        if (weather.pressure > minPress) {
                            weather.pressure -= 0.3
                        }
                    }
                    ctx.getString(R.string.weather_snow) -> {
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp < maxTemp) 0.25 else 0.0
                            else -> if (weather.temp > minTemp + 10) -0.25 else 0.0
                        }
                        if (weather.pressure > minPress) {
                            weather.pressure -= 0.4
                        }
                    }
                }
            } else {
                // Upper pressure margin for sun and cloudy: location -2 may rise to its minimum
                // plus 80, others to plus 40.
                val pressure = if (weather.loc_id == -2) 80 else 40
                // A null type gets fresh defaults first, which also resets temperature, pressure
                // and the next change time.
                if (weather.type == null) reset(weather, ctx)
                // Snow at zero or above matches no branch and leaves the values unchanged.
                when (weather.type) {
                    ctx.getString(R.string.weather_sun) -> {
                        // Example: sun at hour 10 with temp 12.0 and a maximum of 20 becomes 12.5;
                        // at hour 20 with a minimum of 0 it drops to 11.75.
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp < maxTemps[i]) 0.5 else 0.0
                            else -> if (weather.temp > minTemps[i] + 5) -0.25 else 0.0
                        }
                        weather.pressure += when {
                            weather.pressure >= minPressures[i] + pressure -> 0.0
                            else -> 0.5
                        }
                    }
                    ctx.getString(R.string.weather_cloudy) -> {
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp < maxTemps[i] - 5) 0.25 else 0.0
                            else -> if (weather.temp > minTemps[i] + 5) -0.15 else 0.0
                        }
                        weather.pressure += when {
                            weather.pressure >= minPressures[i] + pressure -> 0.0
                            else -> 0.3
                        }
                    }
                    // Rain and thunder only cool and lower pressure, thunder faster; both stop
                    // lowering once pressure reaches the minimum.
                    ctx.getString(R.string.weather_rain) -> {
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp > minTemps[i] + 5) -0.25 else 0.0
                            else -> if (weather.temp > minTemps[i]) -0.5 else 0.0
                        }
                        weather.pressure -= when {
                            weather.pressure > minPressures[i] -> 0.3
                            else -> 0.0
                        }
                    }
                    ctx.getString(R.string.weather_thunder) -> {
                        weather.temp += when (time) {
                            in 6..17 -> if (weather.temp > minTemps[i] + 5) -0.75 else 0.0
                            else -> if (weather.temp > minTemps[i]) -1.0 else 0.0
                        }

                        weather.pressure -= when {
                            weather.pressure > minPressures[i] -> 1.0
                            else -> 0.0
                        }
                    }
                }
            }
        }
    }

    /**
     * Location -1 has no slot and is ignored.
     */
    fun reset(weather: Weather, ctx: Context) {
        if (weather.loc_id == -1) return

        val k = if (weather.loc_id == -2) 0 else weather.loc_id + 1
        weather.temp = (ctx.resources.getIntArray(R.array.min_temps)[k] + 10).toDouble()
        weather.type = if (weather.temp > 0) getRandomWeatherType(ctx) else ctx.getString(R.string.weather_sun)
        // Location -2 starts 30 above its minimum pressure, others 10 above.
        weather.pressure = (ctx.resources.getIntArray(R.array.min_pressures)[k] + if (weather.loc_id == -2) 30 else 10).toDouble()

        // The next change is set three hours after the current game hour, on the hour.
        weather.nextWeatherHour = props.time.get(Calendar.HOUR_OF_DAY) + 3
        weather.nextWeatherMinute = 0
    }

    /**
     * Moves the game clock to 06:00 of the current date before resetting each record, so reset
     * schedules the next change for hour 9.
     */
    fun resetWeather(ctx: Context) {
        props.time = GregorianCalendar().apply {
            set(Calendar.HOUR_OF_DAY, 6)
            set(Calendar.MINUTE, 0)
        }
        weathers.forEach { reset(it, ctx) }
    }

    /**
     * Null detaches the activity and silences effects and sounds; a non-null activity is adopted
     * only when none is attached, so another one is ignored until a null detach.
     */
    fun setHandler(act: ActLocation?) {
        if (act == null) {
            WeatherController.act = null
            stopRain()
            stopThunderstorm()
            BackSounds.pause()
        } else if (WeatherController.act == null) {
            WeatherController.act = act
            loadLocImage()
            BackSounds.resume()
        }
    }

    fun startRain(thnd: Boolean, snow: Boolean) {
        // Nothing happens without an attached activity or with effects turned off.
        val act = act ?: return

        if (props.showEffects) {
            if (rain == null) {
                rain = Rain(act.findViewById(R.id.loc_rain), snow)
                // The animation starts only when the view supplied the expected frame count: five
                // for snow and three for rain.
                if (rain!!.numberOfFrames == (if (snow) 5 else 3))
                    rain!!.start()

                // Location 17 keeps its normal background sound during rain.
                if (props.backsounds && props.locID != 17) {
                    BackSounds.run {
                        stop()
                        if (main == null) main = create()
                        main!!.setOnCompletionListener(null)

                        // Locations listed in forest_rain_locs play rain/forest.mp3, others
                        // rain/rain.mp3.
                        getFd("rain/" + (if (props.currentAct.resources.getIntArray(R.array.forest_rain_locs).contains(props.locID)) {
                            "forest"
                        } else {
                            "rain"
                        }) + ".mp3")?.let {
                            // state 3 marks a looping rain sound and 0 a failed play.
                            if (playFile(it)) {
                                main!!.isLooping = true
                                state = 3
                            } else {
                                state = 0
                            }
                        }
                    }
                }
            }

            if (thnd) {
                // At most one Thunder task exists at a time, and any call without thunder cancels
                // it.
                if (thunder == null) thunder = Thunder(act.findViewById(R.id.loc_thunder)).apply { execute() }
            } else {
                thunder?.cancel()
                thunder = null
            }
        }
    }

    fun stopRain() {
        // Background sound stops only if a rain animation existed, while thunder is stopped either
        // way.
        if (rain != null) {
            rain!!.stop()
            rain = null
            BackSounds.stop()
        }
        stopThunderstorm()
    }

    fun stopThunderstorm() {
        thunder?.cancel()
        thunder = null
    }

    fun loadLocImage(part: String) {
        // Work runs on the UI thread; the activity is read again there, and the block returns if
        // it was detached after posting.
        act?.run { runOnUiThread stuff@{
            val weather = getWeather(props.locID).type
            val act = WeatherController.act ?: return@stuff

            if (weather == act.getString(R.string.weather_sun)) {
                stopRain()
                act.getLoc().setImageBitmap(act.obb.getLocImage(part, props.locID))
            }
            if (weather == act.getString(R.string.weather_cloudy)) {
                stopRain()
                act.getLoc().setImageBitmap(act.obb.getLocImage("${part}_clouds", props.locID))
            }
            if (weather == act.getString(R.string.weather_rain)) {
                stopThunderstorm()
                startRain(false, false)
                act.getLoc().setImageBitmap(act.obb.getLocImage("${part}_rain", props.locID))
            }
            if (weather == act.getString(R.string.weather_snow)) {
                stopThunderstorm()
                startRain(false, true)
                // Snow reuses the rain image variant.
                act.getLoc().setImageBitmap(act.obb.getLocImage("${part}_rain", props.locID))
            }
            if (weather == act.getString(R.string.weather_thunder)) {
                // Thunder leaves a running thunder task in place, and startRain starts one only if
                // none exists.
                startRain(true, false)
                act.getLoc().setImageBitmap(act.obb.getLocImage("${part}_rain", props.locID))
            }

            // When no rain animation is running and sounds are on, the regular background sound
            // file is played.
            if (props.backsounds && rain == null) BackSounds.playFile()
        } }
    }

}
