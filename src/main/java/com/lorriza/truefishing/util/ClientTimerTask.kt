/*
 * Advances the game clock by one minute on each run and drives everything that depends on it. Each
 * tick builds a TIME_CHANGED broadcast intent and counts down the permit for the current location.
 * It then changes the weather of the locations that no active tour or clan quest holds, and at
 * game midnight it writes three new tour slot files. Ten-minute ticks also move fish shoals, save
 * settings and load messages, while tour and clan quest timers add countdown extras to the same
 * intent. The intent is sent only at the end, so every step that adds extras must run before the
 * broadcast.
 */
package com.lorriza.truefishing.util

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.TourController
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.gameplay.weather.UpdateWeather
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.Tour
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.TourStarter
import com.lorriza.truefishing.web.models.BaseInfo
import com.lorriza.truefishing.web.models.TourPrize
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.lorriza.truefishing.util.HTML.getIntArray

/**
 * One run equals one game minute. The three handlers and the coroutine scope are created once per
 * task instance and reused on every tick.
 */
class ClientTimerTask : TimerTask() {
    val app: Context = App.INSTANCE.applicationContext
    val props = GameEngine
    /**
     * The two TourStarter instances differ only in the tour info they track and the boolean flag,
     * which is true for the clan tour.
     */
    val onlineTourHandler = TourStarter(props, props.onlineTour, false)
    val clanTourHandler = TourStarter(props, props.clanTour, true)
    /**
     * Message loaders launch their requests in this main-thread scope rather than blocking the
     * timer thread.
     */
    val scope = MainScope()
    override fun run() {
        // The clock is a Calendar, so adding one minute carries over into the hour and day. For
        // example, 23:59 becomes 00:00 of the next day.
        props.time.add(Calendar.MINUTE, 1)

        // Restricting the intent to the app's own package keeps other apps from receiving it. The
        // "%tR" pattern gives 24-hour HH:MM, such as "07:05".
        val intent = Intent("com.lorriza.truefishing.action.TIME_CHANGED")
        intent.setPackage("com.lorriza.truefishing")
        intent.putExtra("time", "%tR".format(props.time))
        // The countdown runs only while the player is at a location, meaning locID is not -1. The
        // permit is read from and written back to a per-location JSON file.
        if (props.locID > -1) {
            val path = "${app.filesDir}/permits/${props.locID}.json"
            val json = Item.getJSON(path)
            val permit = if (json == null) null
            else Permit(json.optInt("id"), json.optInt("price"), json.optInt("time"))
            if (permit != null) {
                // Free permits are not counted down, except at location 22. A time of -1 is also
                // skipped by the check below.
                if (permit.price != 0 || props.locID == 22) {
                    if (permit.time != -1) {
                        if (permit.time > 0) {
                            // The decremented time is written back at once, so the next tick reads
                            // the reduced value from the file.
                            permit.time--
                            permit.toJSON(path)
                            // Warnings are shown when 30, 15 and 5 minutes remain. At 0 the
                            // permit-expired dialog closes the location instead.
                            if (permit.time == 5 || permit.time == 15 || permit.time == 30) {
                                // The blinking permit button (onPermitEndClick) offers an
                                // extension, as buying one stops it (PermitBuyListener).
                                WeatherController.act?.let { it.runOnUiThread {
                                    it.binding.permitEnd.run {
                                        visibility = View.VISIBLE
                                        (drawable as AnimationDrawable).start()
                                    }
                                    it.showShortToast(it.getString(R.string.permit_left, GameEngine.getTime(it, permit.time, false)))
                                } }
                            }
                        } else {
                            // When the time is already 0, the expiry runnable is posted to the UI
                            // thread on every tick that still finds this permit file.
                            WeatherController.act?.let { it.runOnUiThread(PermitRunnable(it, CLASS_PERMIT)) }
                        }
                    }
                }
            }
        }

        // Everything below uses the clock value after this tick's increment.
        val hour = props.time[Calendar.HOUR_OF_DAY]
        val minute = props.time[Calendar.MINUTE]
        // The remainder of minute modulo 10 is 0 on ticks such as 12:00, 12:10 and 12:20. Those
        // are the ticks that trigger periodic work.
        val minutes = minute % 10
        val everyTenMinutes = minutes == 0

        // The updateWeather calls store a location id in except and except2. The loop below then
        // skips those locations, because their weather comes from the server instead.
        val except = AtomicInteger(-1)
        updateWeather(props.onlineTour, except, everyTenMinutes)
        updateWeather(props.clanTour, except, everyTenMinutes)
        // except2 starts from the value the tours left in except, and the clan quest may overwrite
        // it. The loop can therefore skip up to two locations.
        val except2 = AtomicInteger(except.get())
        updateWeather(props.clanQuest, except2, everyTenMinutes)

        val mintemps = WeatherController.min_temps
        val maxtemps = WeatherController.max_temps
        val minpressures = WeatherController.min_pressures

        // The temperature and pressure limits are indexed in two ways. Cold locations use loc_id +
        // 1 (next_weather), while warm locations use the loop position i.
        for (i in WeatherController.weathers.indices) {
            val weather = WeatherController.weathers[i]
            val next_weather = weather.loc_id + 1
            //пропускаем локации, погоду которых задают турниры и клановый квест
            if (weather.loc_id == except.get() || weather.loc_id == except2.get()) continue

            // A type change happens only on the exact scheduled hour and minute. The new schedule
            // is written to the object returned by getWeather for this location.
            if (hour == weather.nextWeatherHour && minute == weather.nextWeatherMinute) {
                val weather_type: String
                val weather_temp = weather.temp
                val current_weather = weather.type
                // Below freezing, sunny and snow weather turn cloudy, and any other weather
                // becomes sunny or snow at random. Above freezing, rain goes to cloudy or thunder,
                // cloudy to sunny or rain, sunny to cloudy, and any other type to cloudy or rain.
                if (weather_temp < 0) {
                    weather_type = if (current_weather == "sunny" || current_weather == "snow") "cloudy"
                    else Random.select("sunny", "snow")
                } else {
                    when (current_weather) {
                        "rain" -> weather_type = Random.select("cloudy", "thunder")
                        "cloudy" -> weather_type = Random.select("sunny", "rain")
                        "sunny" -> weather_type = "cloudy"
                        else -> weather_type = Random.select("cloudy", "rain")
                    }
                }
                weather.type = weather_type
                val weather2 = WeatherController.getWeather(weather.loc_id)
                // Sets the hour range for the next change. Rain gives 1 to 4 hours, sunny or
                // cloudy gives 1 to 6, and any other type gives 1 to 2.
                var tmp = 2
                when (weather2.type) {
                    "rain" -> tmp = 4
                    "sunny", "cloudy" -> tmp = 6
                }
                // Hours and minutes wrap separately, with no carry. For example, at 22:50 with +2
                // hours and +30 minutes, the hour becomes 24, which wraps to 0, and the minute
                // becomes 80, which wraps to 20, giving 00:20.
                var next_hour = hour + Random.nextInt(tmp) + 1
                var next_minute = minute + Random.nextInt(60)
                if (next_hour > 23) next_hour -= 24
                if (next_minute > 59) next_minute -= 60

                weather2.nextWeatherHour = next_hour
                weather2.nextWeatherMinute = next_minute
                // Only the location the player is at needs its image redrawn after a type change.
                if (weather.loc_id == WeatherController.props.locID) {
                    WeatherController.loadLocImage()
                }
            }

            // Temperature and pressure drift in steps once every ten game minutes, bounded by the
            // per-location limit arrays.
            if (minutes == 0) {
                if (weather.temp < 0) {
                    // Location -2, or a weather with no type, goes to WeatherController.reset
                    // instead of drifting.
                    if (weather.loc_id != -2 && !weather.type.isNullOrEmpty()) {
                        // Rain or thunder cannot persist below zero, so it turns into snow and the
                        // image is reloaded.
                        if (weather.type == "rain" || weather.type == "thunder") {
                            weather.type = "snow"
                            WeatherController.loadLocImage()
                        }
                        val lmax = maxtemps[next_weather]
                        val lmin = mintemps[next_weather]
                        val lp = minpressures[next_weather]
                        // Example: sunny weather at 10:00 with temp -5 and lmax -2 becomes -4.3.
                        // At 20:00 it would drop by 0.7 if it were still above lmin.
                        if (weather.type == "sunny") {
                            if (hour in 6..17) {
                                if (weather.temp < lmax)
                                    weather.temp = weather.temp + 0.7f
                            } else if (weather.temp > lmin) {
                                weather.temp = weather.temp - 0.7f
                            }
                            if (weather.pressure < lp + 40) {
                                weather.pressure = weather.pressure + 0.4f
                            }
                        } else if (weather.type == "cloudy") {
                            if (hour in 6..17) {
                                if (weather.temp < lmax)
                                    weather.temp = weather.temp + 0.4f
                            } else if (weather.temp > lmin + 5) {
                                weather.temp = weather.temp - 0.4f
                            }
                            if (weather.pressure < lp + 40) {
                                weather.pressure = weather.pressure + 0.2f
                            }
                        } else if (weather.type == "snow") {
                            if (hour in 6..17) {
                                // During the day, snow at location 26 cools toward lmin, while
                                // snow at every other cold location warms toward lmax.
                                if (weather.loc_id == 26 && weather.temp > lmin)
                                    weather.temp = weather.temp - 0.25f
                                if (weather.loc_id != 26 && weather.temp < lmax)
                                    weather.temp = weather.temp + 0.25f
                            } else if (weather.temp > lmin + 10) {
                                weather.temp = weather.temp - 0.25f
                            }
                            if (weather.pressure > lp) {
                                weather.pressure = weather.pressure - 0.6f
                            }
                        }
                    } else {
                        WeatherController.reset(weather)
                    }
                } else {
                    // lp is the pressure headroom above the minimum. Sunny and cloudy weather
                    // raise pressure only while it is below minpressures[i] + lp, which is 80 for
                    // location -2 and 40 elsewhere.
                    val lp = if (weather.loc_id == -2) 80 else 40
                    // Above zero the reverse rule applies: snow turns into rain, and the image is
                    // reloaded.
                    if (weather.type == "snow") {
                        weather.type = "rain"
                        WeatherController.loadLocImage()
                    }
                    when (weather.type) {
                        "sunny" -> {
                            if (hour in 6..17) {
                                if (weather.temp < maxtemps[i])
                                    weather.temp = weather.temp + 0.5f
                            } else if (weather.temp > mintemps[i] + 5) {
                                weather.temp = weather.temp - 0.25f
                            }
                            if (weather.pressure < minpressures[i] + lp) {
                                weather.pressure = weather.pressure + 0.5f
                            }
                        }
                        "cloudy" -> {
                            if (hour in 6..17) {
                                if (weather.temp < maxtemps[i] - 5)
                                    weather.temp = weather.temp + 0.25f
                            } else if (weather.temp > mintemps[i] + 5) {
                                weather.temp = weather.temp - 0.15f
                            }
                            if (weather.pressure < minpressures[i] + lp) {
                                weather.pressure = weather.pressure + 0.3f
                            }
                        }
                        "rain" -> {
                            // Rain and thunder cool the air and lower the pressure, both by day
                            // and by night. Thunder uses larger steps, and the floors are
                            // mintemps[i] + 5 by day and mintemps[i] at night.
                            if (hour in 6..17) {
                                if (weather.temp > mintemps[i] + 5)
                                    weather.temp = weather.temp - 0.25f
                            } else if (weather.temp > mintemps[i]) {
                                weather.temp = weather.temp - 0.5f
                            }
                            if (weather.pressure > minpressures[i]) {
                                weather.pressure = weather.pressure - 0.3f
                            }
                        }
                        "thunder" -> {
                            if (hour in 6..17) {
                                if (weather.temp > mintemps[i] + 5)
                                    weather.temp = weather.temp - 0.75f
                            } else if (weather.temp > mintemps[i]) {
                                weather.temp = weather.temp - 1.0f
                            }
                            if (weather.pressure > minpressures[i]) {
                                weather.pressure = weather.pressure - 1f
                            }
                        }
                    }
                }
            }
        }

        // The location image is also refreshed on these four hours, whether or not any weather
        // changed.
        if (minute == 0 && (hour == 5 || hour == 12 || hour == 18 || hour == 23)) {
            WeatherController.loadLocImage()
        }

        // At game midnight the three tour slots, numbered 0 to 2, are regenerated. The slot of the
        // tour the player is registered in is kept while a TourController is running.
        if (hour == 0 && minute == 0){
            val tdir = "${app.filesDir}/tours/"
            for (i in 0..2){
                if (props.TC == null || props.tourID != i){
                    val new = Tour()
                    // type is 1 to 6, begin is 6, 12 or 18, and bots is 5 to 10. The location is
                    // any of 0 to 29 that passes checkLevel, excluding 22.
                    new.type = Random.nextInt(1, 7)
                    new.loc = (0..29).filter { props.checkLevel(it) && it != 22 }.random(Random)
                    new.begin = 6 * Random.nextInt(1, 4)
                    new.bots = Random.nextInt(5, 11)

                    // Type 6 only sets a target weight of 5 to 24. Every other type picks a fish
                    // from the location's fish list, and type 5 also draws a target weight for
                    // that fish.
                    if (new.type == 6) {
                        new.tweight = Random.nextInt(5, 25)
                    } else {
                        val fishes = getIntArray(app, "loc" + new.loc + "_fishes")
                        new.fish_id = fishes.random(Random)
                        if (new.type == 5) {
                            new.tweight = Gameplay.getRandomWeight(app, new.loc, new.fish_id, true)
                            // break leaves the slot loop, so when the weight is -1 this slot and
                            // all later slots keep their previous files.
                            if (new.tweight == -1) break
                        }
                    }

                    // The roll is 1 to 100, and `when` takes the first matching branch. For
                    // example, 37 gives ud_spin, 85 gives repairkit, and 94 or 95 gives
                    // key_bronze.
                    val test = Random.nextInt(100) + 1
                    val prize_type: String
                    when (test) {
                        in 1..20 -> prize_type = "permit"
                        in 21..35 -> prize_type = "ud"
                        in 36..50 -> prize_type = "ud_spin"
                        in 51..65 -> prize_type = "cat"
                        in 66..80 -> prize_type = "les"
                        in 81..85 -> prize_type = "repairkit"
                        in 85..90 -> prize_type = "modifier"
                        in 91..95 -> prize_type = "key_bronze"
                        in 94..99 -> prize_type = "key_silver"
                        else -> prize_type = "key_gold"
                    }

                    val prizeTitles = app.resources.getStringArray(R.array.item_random_names)
                    val prize_title = prizeTitles.random()

                    val level = props.level
                    val btest = Random.nextInt(5) + 5
                    // The money prize scales with player level. For example, level 3 with btest 7
                    // gives 7 * 100 * 4 = 2800.
                    val prize_money = btest * 100 * (level + 1)

                    val btest2 = Random.nextInt(5) + 5
                    // For example, level 3 with btest2 6 gives 6 * 4 * 5 + 100 * 6 = 720
                    // experience.
                    val prize_exp = btest2 * (level + 1) * 5 + 100 * btest2

                    var prize_count = 0
                    when (prize_type) {
                        "ud", "ud_spin", "cat", "les" -> {
                            val mean: Int
                            val sigma: Double
                            val min: Int
                            val max: Int
                            // Each level band sets the limits of the item count. Any level outside
                            // 1 to 40, including 0, falls through to the highest band.
                            if (level in 1..5) {
                                mean = 190; sigma = 63.333333333333336; min = 10; max = 200
                            } else if (level in 6..10) {
                                mean = 375; sigma = 125.0; min = 25; max = 400
                            } else if (level in 11..15) {
                                mean = 750; sigma = 250.0; min = 50; max = 800
                            } else if (level in 16..20) {
                                mean = 1320; sigma = 440.0; min = 80; max = 1400
                            } else if (level in 21..25) {
                                mean = 1880; sigma = 626.6666666666666; min = 120; max = 2000
                            } else if (level in 26..30) {
                                mean = 2350; sigma = 783.3333333333334; min = 150; max = 2500
                            } else if (level in 31..35) {
                                mean = 2800; sigma = 933.3333333333334; min = 200; max = 3000
                            } else if (level in 36..40) {
                                mean = 3250; sigma = 1083.3333333333333; min = 250; max = 3500
                            } else {
                                mean = 3700; sigma = 1233.3333333333333; min = 300; max = 4000
                            }

                            // Starting at -1 forces at least one draw. The expression reduces to
                            // gaussian * sigma + min, so the mean cancels out. Draws are repeated
                            // until the result lies within [min, max]. For example, levels 1 to 5
                            // with a draw of 1.5 give 1.5 * 63.33 + 10 = 105.
                            prize_count = -1
                            while (min > prize_count || prize_count > max) {
                                prize_count =
                                    ((Random.impl
                                        .nextGaussian()) * sigma + mean - (mean - min)).toInt()
                            }

                            // A cat count is mapped onto the cat scale by linear interpolation
                            // between neighbouring entries of the two resource arrays. Example: if
                            // props_levels[j-1] is 100 and props_levels[j] is 200, with cat values
                            // 10 and 20, then a count of 150 gives ost 50, dr 0.5 and k 15.
                            if (prize_type == "cat") {
                                if (prize_count <= 2) {
                                    prize_count = 2
                                } else {
                                    val resources = app.resources
                                    val props_levels = resources.getIntArray(
                                        R.array.item_prop_for_sell
                                    )
                                    val cats_levels = resources.getIntArray(R.array.cat_prop_for_sell)
                                    var k = 42 //если не найден
                                    for (j in props_levels.indices) {
                                        if (prize_count <= props_levels[j]) {
                                            val raznost = props_levels[j] - props_levels[j - 1]
                                            val ost =
                                                props_levels[j] - prize_count //остаток до следующего значения
                                            val dr = 1 - ost / raznost.toDouble() //дробная часть
                                            k = (cats_levels[j - 1] + (cats_levels[j] - cats_levels[j - 1]) * dr).toInt()
                                            break
                                        }
                                    }
                                    // If the count exceeds every props_levels entry, the fallback
                                    // of 42 is used.
                                    prize_count = k
                                }
                            }
                        }
                        "permit" -> {
                            //шанс выпадения пропуска локации 22 - 25%
                            if (Random.nextInt(4) == 0) {
                                prize_count = 22
                            } else {
                                // Location 22 is excluded here, because it is covered by the
                                // separate 25% branch above.
                                prize_count =
                                    (3 until Cards.count).filter { 22 != it }.random(Random)
                            }
                            // indexOf returns -1 for an id that is missing from Cards.order, so
                            // such an id is also replaced by 4.
                            if (Cards.order.indexOf(prize_count) < 6) {
                                prize_count =
                                    4 //пропуска первых шести локаций по порядку заменяются пропуском локации 4
                            }
                        }
                        "modifier" -> prize_count = 5 + Random.nextInt(16)
                        "repairkit" -> prize_count = 20 + Random.nextInt(81)
                        "key_bronze" -> prize_count = 3
                        "key_silver" -> prize_count = 2
                        "key_gold" -> prize_count = 1
                    }
                    // The first-place prize is built here. The second and third prizes are derived
                    // from it by Cards.fillPrize for places 2 and 3, and the whole tour is written
                    // to slot file i.
                    new.first = TourPrize(prize_count, prize_money, prize_exp, prize_type, prize_title)
                    new.second = Cards.fillPrize(app, new.first, 2)
                    new.third = Cards.fillPrize(app, new.first, 3)
                    new.toJSON(tdir, i)
                }
            }
            // With no running controller, the registration is dropped, since every slot was just
            // rewritten.
            if (props.TC == null) props.tourID = -1
        }

        // Work below this point runs once every ten game minutes.
        if (everyTenMinutes) {
            if (props.onlineTourEventsEnabled) {
                WeatherController.act?.tourFishesLoader?.loadMessages(scope)
            }

            // Fish shoals move on the depth grid of the visible activity, with y from 0 to 14 and
            // x from 0 to 32. A depth of 0.0 blocks a step. Direction 0 means y+1, 1 means y-1, 2
            // means x-1 and 3 means x+1, and speed counts the steps left.
            WeatherController.act?.let { act ->
                val kos = act.depths
                val kosyak = props.kosyak
                if (kosyak != null) {
                    for (k in kosyak) {
                        // An exhausted shoal gets a new random direction and 1 to 7 steps.
                        if (k.speed == 0) {
                            k.dir = Random.nextInt(4)
                            k.speed = Random.nextInt(1, 8)
                        }
                        // The four direction checks run one after another. A bounce at an edge, or
                        // a new random direction, can therefore lead to another step in the same
                        // tick.
                        if (k.dir == 0) {
                            if (k.y < 14) {
                                if (kos[k.y + 1][k.x] == 0.0) k.dir = Random.nextInt(4)
                                else {
                                    k.y++; k.speed--
                                }
                            } else {
                                k.dir = 1; k.y--
                            }
                        }
                        if (k.dir == 1) {
                            if (k.y > 0) {
                                if (kos[k.y - 1][k.x] == 0.0) k.dir = Random.nextInt(4)
                                else {
                                    k.y--; k.speed--
                                }
                            } else {
                                k.dir = 0; k.y++
                            }
                        }
                        if (k.dir == 2) {
                            if (k.x > 0) {
                                if (kos[k.y][k.x - 1] == 0.0) k.dir = Random.nextInt(4)
                                else {
                                    k.x--; k.speed--
                                }
                            } else {
                                k.dir = 3; k.x++
                            }
                        }
                        if (k.dir == 3) {
                            if (k.x < 32) {
                                if (kos[k.y][k.x + 1] == 0.0) k.dir = Random.nextInt(4)
                                else {
                                    k.x++; k.speed--
                                }
                            } else {
                                k.dir = 2; k.x--
                            }
                        }
                    }
                }
            }

            // Settings are saved every ten game minutes, so at most ten minutes of game state can
            // be lost.
            Settings.save(app)

            // This check uses real wall-clock time, not the game clock. The daily quest is
            // generated only when a ten-minute game tick falls on real 00:00.
            if (GregorianCalendar().run { get(Calendar.HOUR_OF_DAY) == 0 && get(Calendar.MINUTE) == 0 }) {
                QuestBase.generateDailyQuest(app)
                WeatherController.act?.run { lifecycleScope.launch(Dispatchers.IO) {
                    // The account sync runs on the IO dispatcher, tied to the activity's
                    // lifecycle, and only for a signed-in account.
                    AuthHelper.getInstance().takeIf { it.authed }?.account?.let { Auth.syncImpl(this@run, it, false) }
                } }
            }
        }

        // Chat is polled every four game minutes, and not at location -2.
        if (props.chatEnabled && props.locID != -2 && minute % 4 == 0) {
            WeatherController.act?.chatMessenger?.loadMessages(scope)
        }

        //clan messages
        if (minute % 6 == 0) {
            props.clanMessenger?.loadMessages(scope)
        }

        // When a tour's start hour arrives, every slot file other than the registered one is
        // deleted, so tours the player did not join disappear once they begin.
        if (minute == 0 && (hour == 6 || hour == 12 || hour == 18)) {
            val tdir = "${app.filesDir}/tours/"
            for (i in 0..2) {
                if (i != props.tourID) {
                    val file = File("$tdir$i.json")
                    val tour = Tour.fromJSON(file)
                    if (tour != null && hour == tour.begin) {
                        file.delete()
                    }
                }
            }
        }

        // Before acceptance, isActive holds the result of ended() for the current time, and when
        // that is true the quest is ended.
        if (props.clanQuest.isRegistered) {
            val clanQuest = props.clanQuest
            if (!clanQuest.accepted) {
                clanQuest.isActive = clanQuest.ended(System.currentTimeMillis())
                if (clanQuest.isActive && !clanQuest.accepted) {
                    clanQuest.end()
                }
            } else {
                val active = props.isActive(clanQuest)
                // The countdown is shown only at a location, and, if the quest is active, only
                // when the clan quest timer setting is on.
                if (props.locID != -1 && (!active || props.clanQuestTimerEnabled)) {
                    val left = clanQuest.startTime - System.currentTimeMillis()
                    val totalMinutes: Long
                    // While active, the timer counts down 3 hours from startTime. For example,
                    // starting an hour ago gives untilEnd 7200000 and 120 minutes, shown as
                    // "02:00". In the last minute it shows seconds instead, so 45000 ms left gives
                    // "00:45".
                    val timer = if (active) {
                        //3 часа с момента начала
                        val untilEnd = left + 10800000L
                        totalMinutes = untilEnd / 60000L
                        val seconds = if (totalMinutes == 0L) untilEnd / 1000L else 0L
                        Pair(if (seconds == 0L) totalMinutes % 60L else seconds, R.color.silver)
                    } else {
                        // Before the start, the real milliseconds remaining are divided by 2500.
                        // For example, 150000 ms left gives 60, shown as "01:00" in lime.
                        totalMinutes = (left / 2500.0).toLong()
                        Pair(totalMinutes % 60L, R.color.lime)
                    }
                    // A negative value adds no extras, so the intent carries no clan quest time.
                    if (timer.first >= 0L) {
                        intent.putExtra("tour_time", "%02d:%02d".format(totalMinutes / 60L, timer.first))
                        intent.putExtra("tour_time_color", timer.second)
                    }
                }
            }
        }

        if (props.clanTour.isRegistered) {
            clanTourHandler.handleTour(intent)
        }

        if (props.onlineTour.isRegistered) {
            onlineTourHandler.handleTour(intent)
        }

        // Tour handling runs only while the player is registered in a local tour slot.
        if (props.tourID != -1) {
            handleTours(hour, minute, intent)
        }

        // An exception thrown out of a TimerTask's run stops its Timer thread, so a broadcast
        // failure is swallowed to keep the ticks going.
        try {
            app.sendBroadcast(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * The location of an active tour or quest is stored in except so the local weather loop skips
     * it. getAndSet returns the previous value, so a second info with the same location triggers
     * no second server request. A loc_id of -1 short-circuits the check and leaves except
     * unchanged.
     */
    fun updateWeather(
        info: BaseInfo,
        except: AtomicInteger,
        everyTenMinutes: Boolean
    ) {
        if (!info.isActive) return
        if (info.loc_id == -1 || except.getAndSet(info.loc_id) != info.loc_id) {
            // The server sets the weather and time of a tour's or clan quest's location.
            if (everyTenMinutes) UpdateWeather(info).execute()
        }
    }

    /**
     * Counts down the running tour, starts the registered tour on its begin hour, and stops the
     * controller 8 game hours after the start.
     */
    fun handleTours(
        hour: Int,
        minute: Int,
        intent: Intent
    ) {
        if (props.TC != null) {
            // esttime drops by one each tick and is shown as "%02d:%02d" of esttime / 60 and
            // esttime % 60. For example, 125 gives "02:05".
            props.TC!!.run { esttime--; if (esttime > 0) intent.putExtra("tour_time", "%02d:%02d".format(esttime / 60, esttime % 60)) }
        }
        if (minute == 0) {
            if (hour == 6 || hour == 12 || hour == 18) {
                val tdir = "${app.filesDir}/tours/"
                props.run {
                    // The registered slot is read from its file. On a matching begin hour it plays
                    // a ring when sounds are on and vibrates for 50 ms. On the main looper it then
                    // shows the dialog under the TC and id check and starts a new TourController.
                    Tour.fromJSON(tourID, tdir)?.let {
                        if (hour == it.begin) {
                            if (sounds) Sounds.playFile(Sounds.SND_RING, false)
                            val act = WeatherController.act
                            act?.v?.vibrate(50)
                            Handler(app.mainLooper).post { TourBeganDialog(act, tourID, it.type).run {
                                if (TC == null || id != tourID) show()
                                TC = TourController(it).apply { execute() }
                            } }
                        }
                    }
                }
            }
            props.TC?.run {
                // The end hour is begin + 8, wrapped past 24. For example, begin 6 ends at 14,
                // begin 12 at 20, and begin 18 at 26 - 24 = 2, computed here as 18 - 16.
                if ((hour == 2 || hour == 14 || hour == 20) &&
                    hour == ((tour.begin + 8).let { if (it > 24) tour.begin - 16 else it })) {
                    cancel(); props.TC = null
                }
            }
        }
    }
}
