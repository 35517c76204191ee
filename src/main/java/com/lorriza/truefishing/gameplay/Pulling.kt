/*
 * Drives the reeling of a hooked fish frame by frame, then settles the catch. execute() takes the
 * float's current translation, marks the pull running and registers with the Choreographer. Each
 * doFrame measures the elapsed time, lets tick move the float towards the rod tip and the bottom
 * edge, and reposts itself while running and dupe is unset. tick adds stress scaled by the fish's
 * weight against the rod's strength: going past 60 breaks a tackle part, while reaching the rod
 * tip lands the fish. onFishCatch then uses up bait, awards exp, stores the fish and records,
 * reports online events, shows the catch message and wears the tackle.
 */
package com.lorriza.truefishing.gameplay

import android.os.SystemClock
import android.view.Choreographer
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.contentValuesOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.async.SendRecordAsyncTask
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.dialogs.CatchFishDialogs.showCatchedFishDialog
import com.lorriza.truefishing.dialogs.ImproveTackleDialogs
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.QuestHandler
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.MiscItems
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.Sounds
import com.lorriza.truefishing.web.TourStarter
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.ClanQuest
import com.lorriza.truefishing.web.models.Record
import com.lorriza.truefishing.web.models.TourFish
import com.lorriza.truefishing.widget.FishPopupWindow
import java.io.File
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

open class Pulling(val act: ActLocation, val rod: Rod): Choreographer.FrameCallback {
    /**
     * Pull steps per second, derived in init from the image scale, so the float covers a similar
     * share of the screen at any density.
     */
    val stepsPerSec: Float
    val weight_kg: Double
    val height: Int
    val float_: ImageView
    var currentTransX = 0f
    var currentTransY = 0f
    var lastFrameTime = 0L
    var isRunning = false
    /**
     * Set once the fish is landed or a part breaks; it stops doFrame from reposting even if
     * isRunning were still true.
     */
    var dupe = false
    /**
     * Rod number; 1 picks the first float, any other value the second.
     */
    val n get() = rod.n.toInt()
    val props get() = act.props
    /** Reeling speed in px per step; Spinning takes it from the spin speed setting. */
    var pulling_speed = 1

    init {
        // A step of 40 / imgMultiplier ms, at least 1: a multiplier of 2 gives 20 ms, so 50 steps
        // per second; 0.5 gives 80 ms, so 12.5.
        val step = (40f / act.imgMultiplier).toInt()
        stepsPerSec = 1000f / (if (step < 1) 1 else step)
        // Fish params for this rod must already exist when the pull is built; the weight is
        // divided by 1000 into weight_kg.
        val params = act.getFishParams(n)!!
        this.weight_kg = params.weight / 1000.0
        // The location view's height is the bottom edge the float is pulled towards.
        this.height = act.binding.loc.height
        this.float_ = if (n == 1) act.ImgFloat1 else act.ImgFloat2
    }

    /**
     * Removing the callback stops frames that are already posted; doFrame's isRunning check covers
     * a frame that is already underway.
     */
    fun cancel() {
        isRunning = false
        Choreographer.getInstance().removeFrameCallback(this)
    }

    final override fun doFrame(ms: Long) {
        if (!isRunning) return
        val timeNow = SystemClock.uptimeMillis()
        // Capped at 50 ms so that a stalled frame moves the float and adds stress for at most 50
        // ms worth of steps.
        val dt = min(timeNow - lastFrameTime, 50L)
        lastFrameTime = timeNow
        tick(dt / 1000f)
        float_.translationX = currentTransX
        float_.translationY = currentTransY
        // dupe is checked as well, because tick can end the pull during this frame.
        if (isRunning && !dupe)
            Choreographer.getInstance().postFrameCallback(this)
    }

    /**
     * lastFrameTime is set before the first frame is posted, so the first dt is only the gap to
     * that frame; onPreExecute runs before any tick.
     */
    fun execute() {
        currentTransX = float_.translationX
        currentTransY = float_.translationY
        lastFrameTime = SystemClock.uptimeMillis()
        isRunning = true
        onPreExecute()
        Choreographer.getInstance().postFrameCallback(this)
    }

    open fun onPreExecute() {}

    open fun tick(dt: Float) {
        // Without a rod the tick does nothing, but frames keep being posted.
        val rodcode = rod.invset.rod ?: return
        val lp = float_.layoutParams as ViewGroup.MarginLayoutParams
        val x = lp.leftMargin + currentTransX
        val y = lp.topMargin + currentTransY
        // The rod tip's x position is the target the float drifts towards.
        val rodtopx = act.getRodLayoutParams(n).leftMargin.toFloat()
        var moveX = 0f; var moveY = 0f
        // Dead zone: within -4 to +4 px of the rod tip the float does not move sideways.
        // Vertically it always moves, down until within 10 px of the bottom edge and up after
        // that.
        when {
            (rodtopx - x >= 4f) -> moveX =  1f
            (rodtopx - x < -4f) -> moveX = -1f
        }
        when {
            (height - y >= 10f) -> moveY = 1f
            (height - y < 10f)  -> moveY = -1f
        }
        // Equals 4.8 × fish kg / rod prop: a 2 kg fish on a rod with prop 4.8 gives 2.0, and 0.05
        // kg on prop 5 gives 0.048, which is under 0.1 and doubles the reeling speed.
        val excess = 4.8 / (rodcode.prop / weight_kg)
        val steps = dt * stepsPerSec
        val stepsSmall = if (excess < 0.1) 2.0f * steps else steps
        // Stress grows with steps, not with distance moved: at 50 steps/s and a 16 ms frame, 0.8
        // steps with excess 2.0 add 1.6 stress.
        val add_stress = excess * steps
        currentTransX += moveX * stepsSmall
        currentTransY += moveY * stepsSmall

        // The 60 limit is tested before the stress is added, so a breaking tick never writes the
        // stress.
        if (rod.stress + add_stress > 60.0) {
            dupe = true
            cancel()
            val invset = rod.invset
            // decide which part of the tackle breaks: rod ("ud"), line ("les") or reel ("cat")
            var broken = "ud"
            val ud = invset.rod
            if (ud != null) {
                val line = invset.line
                if (line == null) {
                    broken = "les"
                } else {
                    val reel = invset.reel
                    if (reel == null) {
                        broken = "cat"
                    } else if (ud.prop >= line.prop || ud.prop >= reel.prop * 10) {
                        if (reel.prop * 10 < line.prop) {
                            broken = "cat"
                        } else if (line.prop < ud.prop || line.prop < reel.prop * 10) {
                            broken = "les"
                        } else {
                            val r = Random.nextInt(10) + 1
                            if (r < 8) broken = "les"
                            else if (r < 10) broken = "cat"
                        }
                    }
                }
            }
            // The last argument is true here and false for breaks caused by wear in breakTackles.
            act.props.breakItem(act, rod.n.toInt(), broken, true)
            return
        }
        act.setRodStress(n, add_stress, -1)
        // Maps stress 0–61 onto gauge levels 1–27: stress 30 gives 1 + 30×26/61 = 13.8, drawn as
        // level 13.
        val stress_lvl = 1.0 + rod.stress * 26.0 / 61.0
        act.binding.press.setImageLevel(stress_lvl.toInt())
        // Reached only when an earlier tick has already ended the pull; the gauge and this rod's
        // stress are then reset and the sound stops.
        if (dupe) {
            act.binding.press.setImageLevel(0)
            act.setRodStress(n, 0.0, 0)
            Sounds.stop()
            return
        }

        // Landing zone: within 12 px of the bottom edge and 25 px of the rod tip on either side.
        if (height - y < 12f && abs(x - rodtopx) < 25f) {
            dupe = true
            cancel()
            // The params are read before act.catchFish runs and are handed on to onFishCatch.
            val params = act.getFishParams(n)!!
            act.catchFish(n, false)
            onFishCatch(act, act.props, rod, params)
        }
    }

    private fun onFishCatch(act: ActLocation, props: GameEngine, rod: Rod, params: FishParams) {
        val rodN = rod.n.toInt()
        if (props.sounds) {
            Sounds.stop()
            Sounds.playFile(Sounds.SND_CATCH, false)
        }

        /* bait usage */
        val baits = props.baits
        // Baits are indexed by rod number.
        val item: BaitItem? = baits[rodN]
        val bait_name: String
        if (item != null) {
            bait_name = item.name
            // When the equipped bait has no inventory copy, the equipped item's own count is
            // reduced, and the slot is cleared at zero or below.
            // Skill 1 succeeding skips the consumption below.
            if (!Skills.applySkill(1)) {
                val bait = Gameplay.getBait(act, item)
                if (bait == null) {
                    item.prop--
                    if (item.prop <= 0) baits[rodN] = null
                } else {
                    bait.prop--
                    val file = File(act.filesDir, "inventory/nazh/${bait.id}.json")
                    if (bait.prop == 0) {
                        file.delete()
                    } else {
                        bait.toJSON(file)
                        val selectedRod = act.selectedRod
                        // The on-screen bait count is updated only when this rod is the selected
                        // one.
                        val selected = if (selectedRod === act.rod1) 1
                            else if (selectedRod === act.rod2) 2
                            else 0
                        if (selected == rodN) act.setBaitCount(act.TBait, bait.prop)
                    }
                }
            }
        } else {
            // With no bait, a lure hook's name is reported as the bait; otherwise the bait name is
            // empty.
            val hook = props.invSets[rodN]!!.hook
            bait_name = if (Zipper.isLure(hook)) hook!!.name else ""
        }

        val fish = Fish(params.fish_id, params.weight, "")
        val invset = props.invSets[rodN]!!
        val lastFish = act.lastFish

        // A catch with the same fish id and the same exact weight as the last one, over 100,
        // increments act.dupe, wears the tackle and returns with no exp, no storage and no
        // message.
        if (lastFish != null && fish.id == lastFish.id && lastFish.weight > 100 &&
                params.weight == lastFish.weight) {
            act.dupe.incrementAndGet()
            breakTackles(act, invset, params.weight)
            return
        } else if (act.dupe.get() > 2) {
            MiscItems.sendPurchaseAsync(act, "Дюп рыбы ($lastFish, ${act.dupe} шт)", 0, 0)
            act.dupe.set(1)
        } else {
            act.lastFish = fish
        }
        val query = "id = ${fish.id}"
        val cursor = DB.query(App.fishesDB, "fishes", null, query)
        // When the fish has no row in the fishes table, everything below is skipped: no exp, no
        // storage and no save.
        if (cursor != null) {
            fish.name = cursor.getString(cursor.getColumnIndex("names_${App.lang}"))
            fish.formattedWeight = Gameplay.getWeight(act, params.weight)
            fish.trophy =
                params.weight >= cursor.getInt(cursor.getColumnIndex("trophy"))
            fish.valuableTrophy =
                params.weight >= cursor.getInt(cursor.getColumnIndex("valuable_trophy"))
            // Exp per kg times the weight, ×1.5 on location -2, ×1.5 for premium, then the rod's
            // exp bonus in percent (default lab_level × 2). Column 10 and 2000 g give 20, then 45
            // with both multipliers, then 54 with a 20 % bonus, truncated to 54.
            var xp = cursor.getString(cursor.getColumnIndex("xp")).toDouble() *
                    params.weight / 1000.0
            if (props.locID == -2) xp *= 1.5
            val udcode = invset.rod
            if (props.isPremium())
                xp *= 1.5
            if (udcode != null) {
                val propName = "exp"; val default = props.lab_level * 2.0
                val exp_prop = ImproveTackleDialogs.get(udcode.extra_props, propName, default)
                if (exp_prop > 0) xp *= (100.0 + exp_prop) / 100.0
            }
            xp = xp.toInt().toDouble()
            // Must run before cursor.close(), because findMaxWeight reads the same cursor.
            if (params.weight > Gameplay.findMaxWeight(cursor, 100))
                AchievementsHandler.check(act, 49, 49, -1, true)
            cursor.close()
            if (fish.valuableTrophy)
                AchievementsHandler.check(act, 50, 55, -1, true)
            val sadok = File(act.filesDir, "inventory/sadok")
            fish.toJSON(sadok, HTML.getFreeID(sadok))
            // An unreadable folder counts as 300; the sell hint shows at 300, 350, 400 and so on.
            val sadokCount = sadok.list()?.size ?: 300
            if (sadokCount >= 300 && sadokCount % 50 == 0)
                HTML.showLongToast(act, act.getString(R.string.sell_fish))
            props.addXP(xp.toInt(), true)
            val dbHelper = DBHelper(act, 3)
            val recDB = dbHelper.writableDatabase
            var isRecord = false
            if (recDB != null) {
                val cursor2 = DB.query(recDB, "records", arrayOf("record"), query)
                // A fish with no records row counts as a record; the update below only changes
                // rows that already exist.
                isRecord = cursor2 == null || cursor2.getInt(0) < params.weight
                if (cursor2 == null) Cards.updateDB(recDB)
                else cursor2.close()
                if (isRecord) {
                    recDB.update("records", contentValuesOf(
                            "record" to params.weight), query, null)
                }
                recDB.close()
            }
            fish.record = isRecord
            // Colour precedence: red for a record, blue for a valuable trophy, lime for a plain
            // trophy.
            val fishName = when {
                (fish.record || fish.trophy || fish.valuableTrophy) -> HTML.font(fish.name,
                    when {
                        fish.record -> "red"
                        fish.valuableTrophy -> "#1e90ff"
                        else -> "lime"
                    }
                )
                else -> fish.name
            }
            // %tR formats the game time as 24-hour hours and minutes.
            val gametime = String.format("%tR", props.time)
            val connected = AuthHelper.isConnected(act)
            val nick = if (connected) props.online_nick else props.nick
            val clanTag = props.clan?.tag ?: ""
            val msg = act.getString(R.string.logtext, HTML.player(nick, clanTag),
                HTML.bold(fishName), HTML.font(fish.formattedWeight, "aqua"),
                HTML.font(xp.toInt().toString(), "aqua")
            )
            val text = HTML.logMessage(gametime, msg)
            act.events.addEvent(text)
            props.TC?.logger?.addEvent(text)

            /* online fishing */
            if (connected && props.locID != -2) {
                val udcode = if (rodN == 1) act.rod1 else act.rod2
                val record = Record()
                record.fish = fish.name
                record.fish_id = fish.id
                // Lure rods send their spin speed as a negative code (slow -1, medium -2, fast -3,
                // anything else 0) in place of a depth.
                record.depth = if (udcode.isLure()) {
                    when (udcode.props.spinSpeeds[udcode.n.toInt()]) {
                        "slow" -> -1
                        "medium" -> -2
                        "fast" -> -3
                        else -> 0
                    }
                } else {
                    act.getDepth(udcode.selectedDepth, udcode.dropPoint.x, udcode.dropPoint.y)
                }
                record.weight = params.weight
                record.bait = bait_name
                // The location is sent 1-based.
                record.loc = act.props.locID + 1
                record.time = gametime
                record.nick = act.props.online_nick
                SendRecordAsyncTask(record).execute()
                // The online and clan tours pass the same checks; loc_id -1 means any location,
                // and a fish is reported only if the set has a hook.
                for (tour in arrayOf(props.onlineTour, props.clanTour)) {
                    if (tour.isActive && tour.weatherSynced) {
                        if ((tour.loc_id == -1 || tour.loc_id == props.locID)
                                && checkConditions(fish, act, props, tour.type, tour.weight)) {
                            val hook = invset.hook
                            if (hook != null) {
                                val t = TourFish()
                                t.loc_id = act.props.locID; t.nick = act.props.online_nick
                                t.gametime = gametime; t.fish_id = fish.id
                                t.name = fish.name; t.weight = fish.weight
                                // Feeder takes precedence over spinning; the rod's prop is sent
                                // only for the non-clan tour.
                                t.udtype = if (Gameplay.isFeeder(hook)) "feeder"
                                    else if (invset.rod?.type == "ud_spin") "spin"
                                    else "ud"
                                if (!tour.clan) t.udprop = invset.rod!!.prop
                                t.tour = tour.id
                                TourStarter.sendTourFish(t, tour.clan)
                            }
                        }
                    }
                }

                // The clan quest counts only when it is accepted, active and weather-synced and
                // its location matches, with -1 meaning any.
                val tour = if (props.clanQuest.accepted && props.clanQuest.isActive
                        && props.clanQuest.weatherSynced) {
                    if (props.clanQuest.loc_id == -1 || props.clanQuest.loc_id == props.locID)
                        props.clanQuest
                    else null
                } else null
                if (tour != null) {
                    val pos = tour.fish_ids.indexOf(fish.id)
                    // Fish ids and target weights are parallel lists, so a fish's target weight is
                    // at the same index as its id.
                    if (pos != -1 && checkConditions(fish, act, props, tour.type, tour.weights[pos])) {
                        // Sent on the activity's lifecycle scope, so it is cancelled if the
                        // activity is destroyed first.
                        act.lifecycleScope.launch {
                            sendClanQuestFish(params, tour)
                        }
                    }
                }
            }

            /* dialog from settings */
            when (props.dialogtype) {
                "toast" -> showToast(fishName, act, fish, xp.toInt())
                "popup" -> {
                    val height = act.binding.loc.height
                    try {
                        val popup = FishPopupWindow(act, height, (height*1.1).toInt(), fish)
                        // Share actions are offered only for an online trophy that is also a
                        // record, outside location -2.
                        if (connected && fish.trophy && fish.record && props.locID != -2)
                            popup.actions = R.array.share_actions_chat
                    } catch (ex: Exception) {
                        showToast(fishName, act, fish, xp.toInt())
                    }
                }
                "dialog" -> try {
                    showCatchedFishDialog(act, fish,
                        (connected && fish.trophy && fish.record && props.locID != -2))
                } catch (ex: Exception) {
                    showToast(fishName, act, fish, xp.toInt())
                }
            }

            /* quests */
            val ud_prop = invset.rod?.prop ?: -1
            val handler = QuestHandler(act, params.fish_id, params.weight, ud_prop)
            // Quests are checked on the IO dispatcher, off the UI thread.
            act.lifecycleScope.launch(Dispatchers.IO) {
                handler.run()
            }

            /* achievements */
            AchievementsHandler.check(act, 16, 22, ++props.countfish, true)
            when (fish.weight) {
                666 -> AchievementsHandler.check(act, 45, 45, fish.weight, true)
                777 -> AchievementsHandler.check(act, 47, 47, fish.weight, true)
                6666 -> AchievementsHandler.check(act, 46, 46, fish.weight, true)
                7777 -> AchievementsHandler.check(act, 48, 48, fish.weight, true)
            }

            // Tackle wear comes after every reward for the catch has been given.
            breakTackles(act, invset, fish.weight)

            /* fishing tournament */
            val TC = props.TC
            // In a local tournament at this location, bot slot 0 stands for the player and
            // receives this catch.
            if (TC != null && TC.tour.loc == TC.props.locID) {
                TC.bots[0].params = params
                TC.handleFish(TC.tour, 0)
            }
            // Data is saved before the exp display is refreshed.
            props.saveData(act)
            props.updateExp(act)

            /* treasure finding */
            val chance = if (Skills.applySkill(7)) 2 else 1
            if (Random.nextInt(100) < chance * 3) {
                val treasure = Random.nextInt(100) < 60
                val r = Random.nextInt(100)
                // A roll of 0–49 always gives bronze; 50–79 gives silver from 10000 upward; 80–99
                // gives gold from 100000 and silver from 10000. A 12000 fish with a roll of 85
                // gets silver.
                val level = when {
                    (r in 50..79) -> {
                        if (fish.weight >= 10000) "silver" else "bronze"
                    }
                    (r in 80..99) -> {
                        if (fish.weight >= 100000) "gold"
                        else if (fish.weight >= 10000) "silver"
                        else "bronze"
                    }
                    else -> "bronze"
                }
                val id = "${if (treasure) "treasure" else "key"}_$level"
                MiscItems.give(act, id, 0)
                val height = act.binding.loc.height
                val popup = FishPopupWindow(act, height, (height*1.1).toInt())
                // The fish text is cleared before setTreasure, then filled with the share text for
                // the found item.
                popup.fish = ""
                val name = if (treasure) act.getString(R.string.treasure_chest)
                    else act.getString(R.string.treasure_key)
                popup.setTreasure(R.color.red, name, id)
                popup.fish = act.getString(R.string.share_treasure_text,
                        HTML.getString(act.resources, id))
            }
        }
    }

    /**
     * A landed fish wears the rod, reel and hook by 1 % plus ten times the fish's share of the
     * rod's strength (a 2 kg fish on a 5 kg rod: 5 %). A part worn down to 0 comes off the rod,
     * with a toast.
     */
    private fun breakTackles(act: ActLocation, invset: InventorySet, weight: Int) {
        // No rod, no wear: the whole set is left as it is.
        val rodProp = invset.rod?.prop ?: return
        val wear = 1.0 + 10.0 * weight / 1000.0 / rodProp
        for ((item, worn) in arrayOf(invset.rod to R.string.loc_worn_ud,
                invset.reel to R.string.loc_worn_cat, invset.hook to R.string.loc_worn_hook)) {
            if (item == null) continue
            item.sost -= wear
            if (item.sost > 0) continue
            HTML.showShortToast(act, act.getString(worn))
            // Each part worn to zero is removed separately, so one catch can break the rod, the
            // reel and the hook together.
            act.props.breakItem(act, n, item.type, false)
        }
    }

    /**
     * Whether a catch counts for an online tour or clan quest of this type: a trophy (type 8), a
     * weight whose digits add up to the target (type 6), or a weight in the range around the
     * target weight (types 9 and 10); any catch for the other types.
     */
    private fun checkConditions(fish: Fish, act: ActLocation, props: GameEngine, type: Int, weight: Int) = when (type) {
        // Digit sum, e.g. 1234 g gives 1+2+3+4 = 10.
        6 -> fish.weight.toString().sumOf { it.digitToInt() } == weight
        8 -> fish.trophy
        9, 10 -> fish.weight in Gameplay.getWeightRange(act, props.locID, fish.id, weight)
        else -> true
    }

    /** Counts the fish for the clan quest the player is signed up for. */
    private suspend fun sendClanQuestFish(params: FishParams, quest: ClanQuest) =
        WebEngine.getResponse("clans/quests/sendfish", JSONObject().put("id", quest.id)
            .put("fish_id", params.fish_id).put("weight", params.weight))

    /** The "toast" catch message: name, weight and exp. */
    private fun showToast(fishName: String, act: ActLocation, fish: Fish, xp: Int) =
        HTML.showLongToast(act, HtmlCompat.fromHtml(act.getString(R.string.loc_catch_toast,
            fishName, fish.formattedWeight, xp), HtmlCompat.FROM_HTML_MODE_COMPACT))
}
