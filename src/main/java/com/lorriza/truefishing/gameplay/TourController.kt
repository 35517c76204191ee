/*
 * Simulates a fishing tournament on a background task: bot catches arrive on timers, are reported
 * to the location screen, and are ranked into three prize places. doInBackground sleeps until the
 * soonest bot timer runs out, draws a gear break or a catch, hands it to onProgressUpdate through
 * publishProgress, scores it with handleFish, then draws that bot's next catch with setResults.
 * The first, second and third places are written on the worker thread and read on the UI thread by
 * showResults and onCancelled. Cancelling ends the tour: onCancelled shows results and pays the
 * player's prizes unless interrupted is set, and always deletes the saved tour file.
 */
package com.lorriza.truefishing.gameplay

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActTourDescription
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.inventory.Tour
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.util.Logger
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.select
import com.lorriza.truefishing.web.models.TourPrize
import com.lorriza.truefishing.web.models.TourPrize.Companion.addPrize
import java.io.File
import java.util.Collections
import kotlin.math.abs
import kotlin.math.min

/**
 * The task takes no input and gives no result; progress values are a Bot, the break roll and that
 * bot's FishParams, in the order onProgressUpdate casts them.
 */
class TourController(
    val tour: Tour
) : AsyncTask<Unit, Any?, Unit>() {

    /**
     * Application context, used for strings, toasts and file paths without holding a screen.
     */
    val app: Context = App.INSTANCE.applicationContext
    val props = GameEngine

    /**
     * Read on the UI thread in onCancelled; when true, the end-of-tour results and prizes are
     * skipped while cleanup still runs. Volatile so a write from another thread is seen there.
     */
    @Volatile
    var interrupted = false
    var esttime = 480
    // index 0 is the player, the rest are bots with shuffled names
    val bots: Array<Bot> = HTML.getStringArray(app, R.array.bot_names)
        .toMutableList().apply(Collections::shuffle)
        .let { names -> Array(tour.bots + 1) { i ->
            val name =
                if (i == 0) props.online_nick.takeIf { it.isNotEmpty() } ?: props.nick
                else names[i - 1]
            // The array has tour.bots + 1 entries, so the name list needs at least tour.bots names
            // or names[i - 1] throws.
            Bot(i, name)
        } }
    // 0..2 means a broken rod, reel or line instead of a catch
    var slom = 0

    class Bot(val id: Int, val name: String) {
        /**
         * Catch counter, used only by tour types 1 and 6.
         */
        @JvmField var countfish = 0
        /**
         * Score for tour types 2 to 5; -1 means no qualifying catch yet, so type 2 totals start
         * from 0 and types 3 and 5 accept the first score.
         */
        @JvmField var weight = -1
        /**
         * The bot's pending catch; its time field counts down in milliseconds until that catch
         * lands.
         */
        @JvmField var params = FishParams(0)
    }

    /** A prize place: the bot holding it and its result, both -1 while the place is empty. */
    class Place {
        @JvmField var bot = -1
        @JvmField var result = -1
    }

    /** The tour log (Logger type 1), which the location's log view shows while the tour runs. */
    val logger = if (props.botfishestype == "toast") null else ActLocation.Events(Logger.LogType.TOUR)
    /**
     * An empty place's result of -1 loses to any score of 0 or more in the higher-is-better tours;
     * types 3 and 5 test for -1 explicitly.
     */
    val first  = Place()
    val second = Place()
    val third  = Place()

    /**
     * Only bots 1 and up get timers, and the pick below skips index 0 through drop(1) while
     * withIndex keeps the original indices, so the player's entry is never drawn here.
     */
    override fun doInBackground(vararg params: Unit) {
        for (i in 1..bots.lastIndex) setResults(i)
        while (!isCancelled) {
            try {
                // With no bots minOf throws on the empty range, and an interrupted sleep throws
                // InterruptedException; either way the catch ends the task.
                val minTime = calcMinTime()
                Thread.sleep(minTime.toLong())
            } catch (_: Exception) { return }
            // The roll is also passed by value to publishProgress, so the UI handles this roll
            // even after the field is overwritten by the next one.
            slom = Random.nextInt(100)
            // After calcMinTime at least one timer is 0; only the first such bot is handled per
            // pass, and any others at 0 are picked on the following passes after a 0 ms sleep.
            val bot = bots.withIndex().drop(1).firstOrNull { (_, bot) -> bot.params.time == 0 }?.index
                ?: continue
            // Reported before the catch is scored and before the bot's next catch is drawn.
            publishProgress(bots[bot], slom, bots[bot].params)
            // A break leaves the places unchanged; the bot just gets a new timer below.
            if (slom > 2) handleFish(tour, bot)
            if (bot == 0) bots.indices.forEach { if (it > 0) setResults(it) }
            else setResults(bot)
        }
    }

    /**
     * Advances the clock: finds the shortest remaining timer among the bots, subtracts it from
     * every bot's timer and returns it as the sleep. Example: timers 3200, 8000 and 4800 ms return
     * 3200 and leave 0, 4800 and 1600.
     */
    fun calcMinTime(): Int {
        val minTime = (1 until bots.size).minOf { bots[it].params.time }
        bots.indices.forEach { if (it > 0) bots[it].params.time -= minTime }
        return minTime
    }

    /**
     * Shows the start toast on the current activity and on WeatherController.act, each when
     * present, so it can appear twice.
     */
    override fun onPreExecute() {
        val msg = app.getString(R.string.tour_started)
        props.currentAct?.run { runOnUiThread { HTML.showShortToast(this, msg) } }
        WeatherController.act?.run { runOnUiThread { HTML.showShortToast(this, msg) } }
    }

    /**
     * Runs once per publishProgress call; while WeatherController.act is null the event is
     * dropped, not queued.
     */
    override fun onProgressUpdate(vararg progress: Any?) {
        val bot = progress[0] as Bot
        val slom = progress[1] as Int
        val params = progress[2] as FishParams
        if (WeatherController.act == null) return
        when (slom) {
            0 -> breakItem(bot.name, "ud")
            1 -> breakItem(bot.name, "cat")
            2 -> breakItem(bot.name, "les")
            else -> {
                // A catch whose fish id has no name is dropped without any message.
                val name = Gameplay.getFishNameByID(params.fish_id) ?: return
                // The log gets HTML-styled text; the toast below uses the same string with plain
                // name, fish and weight.
                logger?.addEvent(HTML.logMessage(app.getString(
                    R.string.logtext_bot,
                    HTML.player(bot.name), HTML.font(HTML.bold(name), "aqua"),
                    HTML.font(Gameplay.getWeight(app, params.weight), "aqua")
                )))
                // Log-only mode suppresses the toast; in "toast" mode logger is null, so only the
                // toast appears.
                if (props.botfishestype != "log")
                    HTML.showShortToast(app, app.getString(
                        R.string.logtext_bot, bot.name, name,
                        Gameplay.getWeight(app, params.weight)
                    ), true)
            }
        }
    }

    /**
     * Reports a gear break through the same channels as a catch, chosen by botfishestype, and only
     * while WeatherController.act is set. "cruk" maps to the hook message, though the rolls in
     * doInBackground only produce the other three codes.
     */
    fun breakItem(name: String, item: String) {
        val act = WeatherController.act ?: return
        val id = when (item) {
            "ud" -> R.string.break_log_rod
            "les" -> R.string.break_log_line
            "cat" -> R.string.break_log_reel
            "cruk" -> R.string.break_log_hook
            else -> 0
        }
        if (props.botfishestype != "log") {
            HTML.showShortToast(app, app.getString(id, name), true)
        }
        if (props.botfishestype != "toast") logger?.addEvent(HTML.logMessage(
            HTML.font(app.getString(id, HTML.player(name)), "red")
        ))
    }

    /**
     * The cleanup at the end runs in every case; props.tourID is read for the file name before it
     * is reset to -1.
     */
    override fun onCancelled() {
        if (!interrupted) {
            val msg = app.getString(R.string.tour_end)
            HTML.showShortToast(app, msg, false)
            showResults(true)
            // A place belongs to the player when its bot is 0; each place the player holds pays
            // its own prize, and first also runs an achievement check.
            if (first.bot == 0) {
                Cards.getPrize(app, tour.first, props)
                AchievementsHandler.check(app, 35, 39, -1, true)
            }
            if (second.bot == 0) Cards.getPrize(app, tour.second, props)
            if (third.bot == 0) Cards.getPrize(app, tour.third, props)
            val act = WeatherController.act
            if (act != null) {
                val text = StringBuilder(HTML.logMessage(msg))
                // Picks the best place the player holds for the log summary; -1 means no prize.
                val place = when {
                    first.bot == 0 -> 1
                    second.bot == 0 -> 2
                    third.bot == 0 -> 3
                    else -> -1
                }
                if (place != -1) {
                    text.append(app.getString(R.string.tour_place, Gameplay.getPlace(app, place)))
                        .append("<br/>")
                    val prize = when (place) {
                        1 -> tour.first
                        2 -> tour.second
                        else -> tour.third
                    }
                    // Appends the prize for that place to the summary, e.g. place 2 uses
                    // tour.second.
                    TourPrize.append(prize, app.resources, R.string.tour_prize_money_exp, text)
                    text.append("<br/>")
                }
                // After logging the summary, the online tours view is made visible and
                // props.updateExp runs for the screen.
                act.events.addEvent(text.toString())
                act.binding.onlineTours.visibility = View.VISIBLE
                props.updateExp(act)
            }
        }
        // The saved tour lives at filesDir/tours/<tourID>.json.
        File("${app.filesDir}/tours", "${props.tourID}.json").delete()
        logger?.clear()
        props.tourID = -1
    }

    /**
     * Draws a bot's next catch from one set slot, falling back to the other, then to the bait at
     * entry 14 of nazh_names when both give nothing or the time exceeds 150. The time is then
     * scaled by 1600 into milliseconds for the sleep loop: 150 becomes 240000 ms, four minutes.
     */
    fun setResults(bot: Int) {
        val id = Random.select(1, 2)
        var params = tryGetResults(id)
            ?: tryGetResults(if (id == 1) 2 else 1)
        if (params == null || params.time > 150) {
            params = getResults(HTML.getStringArray(app, R.array.nazh_names)[14])
        }
        params.time *= 1600
        bots[bot].params = params
        // Bots named "Тестер" or "Tester" catch 25% faster: 240000 ms becomes 180000.
        if (bots[bot].name == "Тестер" || bots[bot].name == "Tester")
            bots[bot].params.time = (bots[bot].params.time * 0.75).toInt()
    }

    /**
     * Resolves a catch from set slot id: a bait in props.baits wins; otherwise a lure hook from
     * props.invSets gives a spinning catch; a non-lure hook or an empty slot returns null so
     * setResults tries the other slot.
     */
    fun tryGetResults(id: Int): FishParams? {
        props.baits[id]?.let { return getResults(it.name) }
        val hook = props.invSets[id]?.hook ?: return null
        if (Zipper.isLure(hook)) {
            // A null from getFishParams throws IllegalStateException, which is outside the sleep's
            // catch in doInBackground.
            val fish = checkNotNull(Gameplay.getFishParams(
                app, tour.loc, 0, hook.name, props.spinSpeeds[id], Random.nextInt(33)
            ))
            // The lure time is inverted as 225 divided by the drawn value, truncated: 9 becomes 25
            // and anything above 225 becomes 0. A drawn 0 falls back to the bait at entry 14.
            if (fish.time != 0) fish.time = (225.0 / fish.time).toInt()
            else return getResults(HTML.getStringArray(app, R.array.nazh_names)[14])
            return fish
        }
        return null
    }

    /**
     * Builds a catch for a bait at a chosen depth. Types other than 6 aim at the target fish: the
     * midpoint of its depth range is read as a percent of the location's maximum depth; type 6 has
     * no target fish and keeps the random depth.
     */
    fun getResults(bait: String): FishParams {
        val db = App.INSTANCE.fishesDB!!
        val depthStart = Random.nextInt(Cards.max_depths[tour.loc]).let { depth ->
            if (tour.type != 6) {
                val sql = "select (depth_start + depth_end) / 2.0 as percent from fishes where id = ${tour.fish_id};"
                val percent = try {
                    // An empty result fails require and ends in the catch like any other query
                    // error.
                    db.rawQuery(sql, null).use { cursor ->
                        require(cursor.count > 0) { "Cursor is empty: sql = $sql" }
                        cursor.moveToFirst()
                        cursor.getInt(0)
                    }
                } catch (e: Exception) {
                    // Any query failure passes the database and exception to Cards.resetVersion,
                    // and the random depth is used instead.
                    Cards.resetVersion(db, e)
                    null
                }
                if (percent != null) {
                    // Example: maximum depth 800 and midpoint 40 give 8.0 * 40 = 320; the midpoint
                    // is capped at the maximum depth, not at 100.
                    val max = Cards.max_depths[tour.loc].toDouble() / 100
                    (max * min(percent, Cards.max_depths[tour.loc])).toInt()
                } else depth
            } else depth
        }
        return checkNotNull(Gameplay.getFishParams(
            app, tour.loc, 0, bait, depthStart,
            Random.nextInt(33), Random.nextInt(15)
        ))
    }

    /**
     * Builds and shows the standings dialog; end adds the title and the player's prizes. Skipped
     * when WeatherController.act is null or finishing, since the dialog needs a live activity
     * window.
     */
    fun showResults(end: Boolean) {
        val act = WeatherController.act
        if (act == null || act.isFinishing) return
        @SuppressLint("InflateParams")
        val view = act.layoutInflater.inflate(R.layout.tour_end, null)
        val text = view.findViewById<TextView>(R.id.text)
        val res = text.resources
        text.append(app.getString(R.string.tour_loc_now))
        text.append(res.getStringArray(R.array.loc_names)[tour.loc])
        text.append("\n")
        text.append(BaseActTourDescription.getTourType(app, tour.type))
        text.append("\n")
        // Type 6 has no target fish, so no name is looked up.
        val fName = if (tour.type != 6) Gameplay.getFishNameByID(tour.fish_id) else null
        // Each type appends its rule text; types 5 and 6 also show tour.tweight, as a weight for 5
        // and as a raw number for 6.
        when (tour.type) {
            1 -> text.append(res.getString(R.string.tour_descr_count, fName))
            2 -> {
                text.append(res.getString(R.string.tour_descr_count_any, fName))
                text.append(res.getString(R.string.tour_descr_weight))
            }
            3 -> {
                text.append(res.getString(R.string.tour_description, fName))
                text.append(res.getString(R.string.tour_descr_min))
            }
            4 -> {
                text.append(res.getString(R.string.tour_description, fName))
                text.append(res.getString(R.string.tour_descr_max))
            }
            5 -> {
                text.append(res.getString(R.string.tour_description, fName))
                text.append(res.getString(R.string.tour_descr_exact) +
                    Gameplay.getWeight(app, tour.tweight))
            }
            6 -> text.append(res.getString(R.string.tour_descr_math) + tour.tweight)
        }
        val first  = this.first
        val second = this.second
        val third  = this.third
        val bots   = this.bots
        val app    = this.app
        val tour   = this.tour
        // Types 1 and 6 rank by catch count, so results show as fish quantities; the other types
        // rank by weight.
        if (tour.type != 1 && tour.type != 6) {
            if (first.bot != -1) {
                val weight = Gameplay.getWeight(app, first.result)
                text.append(app.getString(
                    R.string.tour_1st, bots[first.bot].name, weight
                ))
                // In type 5 the result is the distance from tour.tweight, so tour_diff is added
                // after the weight.
                if (tour.type == 5) text.append(app.getString(R.string.tour_diff))
            }
            if (second.bot != -1) {
                val weight = Gameplay.getWeight(app, second.result)
                text.append(app.getString(
                    R.string.tour_2st, bots[second.bot].name, weight
                ))
                if (tour.type == 5) text.append(app.getString(R.string.tour_diff))
            }
            if (third.bot != -1) {
                val weight = Gameplay.getWeight(app, third.result)
                text.append(app.getString(
                    R.string.tour_3st, bots[third.bot].name, weight
                ))
                if (tour.type == 5) text.append(app.getString(R.string.tour_diff))
            }
        } else {
            if (first.bot != -1) {
                val quant = HTML.getQuantity(app, R.plurals.fishes, first.result)
                text.append(app.getString(
                    R.string.tour_1st, bots[first.bot].name, quant
                ))
            }
            if (second.bot != -1) {
                val quant = HTML.getQuantity(app, R.plurals.fishes, second.result)
                text.append(app.getString(
                    R.string.tour_2st, bots[second.bot].name, quant
                ))
            }
            if (third.bot != -1) {
                val quant = HTML.getQuantity(app, R.plurals.fishes, third.result)
                text.append(app.getString(
                    R.string.tour_3st, bots[third.bot].name, quant
                ))
            }
        }
        // Only places held by the player (bot 0) list prizes.
        if (end) {
            val tour = this.tour
            if (this.first.bot == 0)
                text.addPrize(tour.first, R.string.tour_prize_money_exp)
            if (this.second.bot == 0)
                text.addPrize(tour.second, R.string.tour_prize_money_exp)
            if (this.third.bot == 0)
                text.addPrize(tour.third, R.string.tour_prize_money_exp)
        }
        AlertDialog.Builder(act).apply {
            if (end) setTitle(R.string.tour_end)
            setView(view)
            setPositiveButton("OK", null)
            // Not cancelable, so only the OK button closes it.
            setCancelable(false)
            show()
        }
    }

    /**
     * Scores a landed catch by tour type: 1 counts catches of the target fish, 2 sums their
     * weight, 3 keeps the lightest, 4 the heaviest, 5 the one closest to tour.tweight, and 6
     * counts catches of any fish whose weight digits sum to tour.tweight. Types 1, 2, 4 and 6 rank
     * higher scores first, 3 and 5 lower.
     */
    fun handleFish(tour: Tour, bot: Int) {
        val botobj = bots[bot]
        if (tour.type == 1 && botobj.params.fish_id == tour.fish_id) handleColMathTour(botobj)
        // single pass; break leaves the block early
        while (tour.type == 2 || tour.type == 4) {
            if (botobj.params.fish_id != tour.fish_id) break
            val weight = botobj.params.weight
            // The type 2 total starts from 0 while weight is -1: a first catch of 1200 gives 1200,
            // a second of 800 gives 2000.
            if (this.tour.type == 2) botobj.weight = maxOf(botobj.weight, 0) + weight
            if (this.tour.type == 4) {
                // Type 4 ignores catches not heavier than the bot's best, so places change only on
                // improvement.
                if (botobj.weight >= weight) break
                botobj.weight = weight
            }
            val id = botobj.id
            // Ties go to the newer score, since each comparison is >=. Example: first is bot 3 at
            // 2000, second bot 5 at 1500; bot 5 reaches 2100, pushAll keeps third, moves bot 3 to
            // second and bot 5 takes first.
            when {
                botobj.weight >= first.result -> {
                    pushAll(id)
                    first.bot = id
                    first.result = botobj.weight
                }
                botobj.weight >= second.result -> {
                    // A bot already first is not also placed second.
                    if (id == first.bot) break
                    pushThird(id)
                    second.bot = id
                    second.result = botobj.weight
                }
                botobj.weight >= third.result -> {
                    if (id == first.bot
                    || id == second.bot) break
                    third.bot = id
                    third.result = botobj.weight
                }
            }
            break
        }
        if (tour.type == 3 && botobj.params.fish_id == tour.fish_id)
            handleExactMinWeightTour(botobj, botobj.params.weight)
        if (tour.type == 5 && botobj.params.fish_id == tour.fish_id)
            handleExactMinWeightTour(botobj, abs(botobj.params.weight - tour.tweight))
        if (tour.type == 6) {
            // Example: weight 1234 gives a digit sum of 10 and scores when tweight is 10;
            // non-digit characters such as a minus sign count 0.
            val digitSum =
                botobj.params.weight.toString().sumOf { it.digitToIntOrNull() ?: 0 }
            if (digitSum == tour.tweight) handleColMathTour(botobj)
        }
    }

    /**
     * Counts one qualifying catch and re-ranks the bot with the same >= rules as the weight tours,
     * so the first catch of the tour takes first place over the empty -1.
     */
    fun handleColMathTour(bot: Bot) {
        val id = bot.id
        bot.countfish += 1
        when {
            bot.countfish >= first.result -> {
                pushAll(id)
                first.bot = id
                first.result = bot.countfish
            }
            bot.countfish >= second.result -> {
                if (id == first.bot) return
                pushThird(id)
                second.bot = id
                second.result = bot.countfish
            }
            bot.countfish >= third.result -> {
                if (id == first.bot
                || id == second.bot) return
                third.bot = id
                third.result = bot.countfish
            }
        }
    }

    /**
     * Ranks lower-is-better scores; a place with result -1 is empty and taken at once. A score
     * worse than the bot's best is ignored, an equal one re-ranks it. Example: type 5 with tweight
     * 1000 and a catch of 950 scores 50.
     */
    fun handleExactMinWeightTour(bot: Bot, weight: Int) {
        val id = bot.id
        if (bot.weight != -1 && bot.weight < weight) return
        bot.weight = weight
        when {
            bot.weight <= first.result
            || first.result == -1 -> {
                pushAll(id)
                first.bot = id
                first.result = bot.weight
            }
            bot.weight <= second.result
            || second.result == -1 -> {
                if (id == first.bot) return
                pushThird(id)
                second.bot = id
                second.result = bot.weight
            }
            bot.weight <= third.result
            || third.result == -1 -> {
                if (id == first.bot
                || id == second.bot) return
                third.bot = id
                third.result = bot.weight
            }
        }
    }

    /**
     * Shifts first to second and second to third to free first for id; if id already holds first
     * nothing moves, and if id holds second pushThird leaves third alone so id does not end up in
     * two places.
     */
    fun pushAll(id: Int) {
        if (first.bot == id) return
        pushThird(id)
        second.bot = first.bot
        second.result = first.result
    }

    /**
     * Moves second down to third unless id already holds second, the slot it is about to keep.
     */
    fun pushThird(id: Int) {
        if (second.bot == id) return
        third.bot = second.bot
        third.result = second.result
    }
}
