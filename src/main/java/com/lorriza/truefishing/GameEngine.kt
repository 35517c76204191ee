package com.lorriza.truefishing

import android.content.Context
import android.content.Intent
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.Prikorm
import com.lorriza.truefishing.gameplay.TourController
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.gameplay.weather.UpdateWeather
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.KeyInfo
import com.lorriza.truefishing.web.ClanMessenger
import com.lorriza.truefishing.web.Messenger
import com.lorriza.truefishing.web.models.BaseInfo
import com.lorriza.truefishing.web.models.BaseMessage
import com.lorriza.truefishing.web.models.Clan
import com.lorriza.truefishing.web.models.ClanQuest
import com.lorriza.truefishing.web.models.KosyakItem
import com.yandex.mobile.ads.common.InitializationListener
import org.json.JSONObject
import java.io.File
import java.text.NumberFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Random
import java.util.Timer

/**
 * The game state: the player, the settings that classes.Settings loads and saves, the tackle on
 * the two rods, and the tour, clan and chat state.
 */
object GameEngine {
    /**
     * Two per-rod slots, indexed by rod number: 1 is the first, any other number the second.
     */
    class RodSlots<T>(@JvmField var first: T, @JvmField var second: T) {
        operator fun get(n: Number): T = if (n.toInt() == 1) first else second
        operator fun set(n: Number, value: T) { if (n.toInt() == 1) first = value else second = value }
    }

    @JvmField val FORMATTER: NumberFormat = NumberFormat.getInstance()
    @JvmField val rnd = Random()

    // player
    @JvmField var balance = 0
    @JvmField var exp = 0
    @JvmField var level = 0
    @JvmField var tonext = 0
    @JvmField var countfish = 0
    @JvmField var skill_points = 0
    @JvmField var skills_reset = false
    @JvmField var premium_before = 0L
    @JvmField var echo_type: String? = null
    @JvmField var home_build = false
    @JvmField var has_enc = false
    @JvmField var prud_depth = 0
    @JvmField var lab_level = 0
    @JvmField var add_quest = 0
    @JvmField var del_quest = 0
    @JvmField var add_quest_count = 0
    @JvmField var del_quest_count = 0
    @JvmField var last_exit = 0L
    @JvmField var last_gen = 0L
    @JvmField var day = 0
    @JvmField var ach_15 = 0
    @JvmField var credits = 0
    @JvmField var tickets = 0
    @JvmField var has_avatar = 0

    // settings
    @JvmField var vibration = true
    @JvmField var sounds = true
    @JvmField var backsounds = true
    @JvmField var screenOn = false
    @JvmField var showEffects = true
    @JvmField var showExp = true
    @JvmField var makeBait = true
    @JvmField var landscape = false
    @JvmField var loc_rtl = false
    @JvmField var chatEnabled = true
    @JvmField var instantChatEnabled = true
    @JvmField var onlineTourEventsEnabled = true
    @JvmField var clanQuestTimerEnabled = true
    @JvmField var tackleSearchEnabled = true
    @JvmField var helpInDialog = false
    @JvmField var nick = ""
    @JvmField var redropside = "right"
    @JvmField var float_type = "new"
    @JvmField var float_sound = "signal"
    @JvmField var botfishestype = "all"
    @JvmField var dialogtype = "popup"
    @JvmField var invsort = "abc"
    /** -1 not asked yet, 0 refused, 1 given. */
    @JvmField var consent = -1

    // world
    @JvmField var locID = -1
    @JvmField var time: Calendar = GregorianCalendar(1970, 1, 1, 6, 0)
    /** Server time minus local time, in ms. */
    @JvmField var time_shift = 0L
    @JvmField var msg_from = 0L
    @JvmField var fishes_from = 0L
    @JvmField var nick_request_time = 0L
    @JvmField var adLastShowTime = 0L
    @JvmField var kosyak: List<KosyakItem>? = null
    @JvmField var prikorm: Prikorm? = null
    @JvmField var prikormID = 0
    @JvmField var prikorm_name: String? = null
    @JvmField var timer: Timer? = null
    @JvmField var currentAct: BaseActivity? = null
    @JvmField var synced = false
    @JvmField var adsInitialized = false
    @JvmField var adsInitializedListener: InitializationListener? = null
    /** Set by loadData from KeyInfo, or by the server (Users.sync) when it knows the key. */
    @JvmField var isKeyInstalled = false

    // tackle
    @JvmField val invSets = RodSlots(InventorySet(), InventorySet())
    @JvmField val baits = RodSlots<BaitItem?>(null, null)
    /** Float depths in cm. */
    @JvmField val depths = RodSlots(100, 100)
    @JvmField val spinSpeeds = RodSlots("medium", "medium")

    // tours, clan and chat
    @JvmField var tourID = -1
    @JvmField var TC: TourController? = null
    @JvmField var onlineTour = TourInfo(false)
    @JvmField val clanTour = TourInfo(true)
    @JvmField val clanQuest = ClanQuest(true)
    @JvmField var clan: Clan? = null
    @JvmField var clanMessenger: ClanMessenger? = null
    @JvmField var online_nick = ""
    @JvmField var moderator = false
    @JvmField var new_messages = 0

    @JvmStatic
    fun getInstance() = this

    /**
     * Reads the settings and the two fitted tackle sets with their baits; spinning rods get the
     * default speed of their lure.
     */
    @JvmStatic
    fun loadData(ctx: Context) {
        Settings.load(ctx)
        val path = "${ctx.filesDir}/inventory/invsets"
        invSets.first = InventorySet.deserialize(1, path)
        invSets.second = InventorySet.deserialize(2, path)
        baits.first = BaitItem.fromJSON(path, "nazh1.json")
        baits.second = BaitItem.fromJSON(path, "nazh2.json")
        for (n in 1..2) if (isLure(n)) setDefaultSpinSpeed(ctx, n)
        isKeyInstalled = isKeyInstalled(ctx)
    }

    /**
     * Saves the settings and the fitted tackle, whose condition and bait counts change while
     * fishing.
     */
    @JvmStatic
    fun saveData(ctx: Context) {
        Settings.save(ctx)
        val path = "${ctx.filesDir}/inventory/invsets"
        for (n in 1..2) {
            invSets[n].serialize(n, path)
            val file = File(path, "nazh$n.json")
            val bait = baits[n]
            if (bait == null) file.delete() else bait.toJSON(file)
        }
    }

    /**
     * Raises the level while exp reaches the next threshold of R.array.level_exp (entry n is the
     * total exp that reaches level n + 1); each level gained gives one skill point. notify shows
     * the new level.
     */
    @JvmStatic
    fun recalcExp(notify: Boolean) {
        val table = App.getContext().resources.getIntArray(R.array.level_exp)
        val old = level
        while (level < table.size && exp >= table[level]) level++
        tonext = table[minOf(level, table.size - 1)]
        if (level == old) return
        skill_points += level - old
        if (notify) currentAct?.let { act ->
            act.runOnUiThread { HTML.showLongToast(act, act.getString(R.string.level, level)) }
        }
    }

    @JvmStatic
    fun addXP(xp: Int, notify: Boolean) {
        exp += xp
        recalcExp(notify)
    }

    /**
     * Shows the level and the exp still needed on the location screen; the exp image level is the
     * share of the current level done (0..10000).
     */
    @JvmStatic
    fun updateExp(act: ActLocation) {
        val table = act.resources.getIntArray(R.array.level_exp)
        val from = if (level == 0) 0 else table[minOf(level, table.size) - 1]
        val b = act.binding
        b.levelCurrent.text = level.toString()
        b.levelNext.text = (level + 1).toString()
        b.expCount.text = FORMATTER.format(tonext - exp)
        b.exp.setImageLevel(if (tonext <= from) 10000 else ((exp - from) * 10000L / (tonext - from)).toInt())
    }

    /**
     * After the balance or the stats changed outside the screens (purchase, patch, sync):
     * recomputes the level, saves when asked and lets the open screens redraw.
     */
    @JvmStatic
    @JvmOverloads
    fun onUpdateProperties(save: Boolean = true) {
        val ctx = App.getContext()
        recalcExp(false)
        if (save) Settings.save(ctx)
        ctx.sendBroadcast(Intent("com.lorriza.truefishing.action.SYNC_UPDATED").setPackage(ctx.packageName))
    }

    /**
     * Starts the game over: settings (the language stays), inventory, quests, tours, permits and
     * the base and collections databases, then reloads the fresh state.
     */
    @JvmStatic
    fun wipeData() {
        val app = App.INSTANCE
        interruptTour()
        app.resetFiles()
        app.generatePermitFiles()
        File(app.filesDir, "settings.bin").delete()
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear()
            .putString("lang", App.lang).apply()
        for (s in arrayOf("base.db", "collections.db")) {
            app.deleteDatabase(s)
            DB.copyFromAssets(app, s, s)
        }
        loadData(app)
        recalcExp(false)
    }

    @JvmStatic
    fun checkLevel(loc: Int) = level >= Cards.levels[loc]

    @JvmStatic
    fun isPremium() = premium_before > System.currentTimeMillis()

    /**
     * An event runs while R.bool.action is set: event quests, shop items and prizes.
     */
    @JvmStatic
    fun isAction() = App.getContext().resources.getBoolean(R.bool.action)

    /**
     * The full version is installed from a store, or the server said so (isKeyInstalled).
     */
    @JvmStatic
    fun isKeyInstalled(ctx: Context) = isKeyInstalled || KeyInfo.getKeyInfo(ctx)?.licensed == true

    /** Started and not yet over. */
    @JvmStatic
    fun isActive(info: BaseInfo): Boolean {
        val now = System.currentTimeMillis()
        return info.isRegistered && info.startTime <= now && !info.ended(now)
    }

    @JvmStatic
    fun isOnlineTour(ctx: Context) = isActive(onlineTour) && AuthHelper.isConnected(ctx)

    /**
     * Stops the bot tour without results; TourController.onCancelled then drops its file and
     * tourID.
     */
    @JvmStatic
    fun interruptTour() {
        val tc = TC ?: return
        tc.interrupted = true
        tc.cancel()
        TC = null
    }

    @JvmStatic
    fun endTour() = onlineTour.end()

    /** Syncs time and weather of the online tour's location from the server. */
    @JvmStatic
    fun updateWeatherTime() {
        UpdateWeather(onlineTour).execute()
    }

    @JvmStatic
    fun setClan(ctx: Context, json: JSONObject) {
        clan = Clan(json)
        clanMessenger = ClanMessenger(ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("clan_chat_from", 0))
    }

    /**
     * Applies the server's answer to a pending nick request: true when it holds the new nick
     * (nick_changed), which then is the online nick.
     */
    @JvmStatic
    fun updateNick(json: JSONObject?): Boolean {
        if (json == null) return false
        if (json.has("nick_rejected")) nick_request_time = 0
        val nick = json.optString("nick_changed")
        if (nick.isEmpty()) return false
        nick_request_time = 0
        online_nick = nick
        return true
    }

    /**
     * Location chat counter; without instant chat an unchanged count is not sent again.
     */
    @JvmStatic
    fun setNewMessages(count: Int, messages: ArrayList<BaseMessage>?, personal: Boolean) {
        if (!instantChatEnabled && new_messages == count) return
        new_messages = count
        Messenger.sendIntent(messages, personal)
    }

    @JvmStatic
    fun resetNewMessages() = setNewMessages(0, null, false)

    @JvmStatic
    fun getWeight(ctx: Context, weight: Int) = Gameplay.getWeight(ctx, weight)

    @JvmStatic
    fun getTime(ctx: Context, minutes: Int, leastTime: Boolean) = Gameplay.getTime(minutes, ctx, leastTime)

    // tackle of rod n (1 or 2)

    @JvmStatic
    fun getInvSet(n: Int): InventorySet = invSets[n]

    @JvmStatic
    fun getBait(n: Int) = baits[n]

    @JvmStatic
    fun getDepth(n: Int) = depths[n]

    @JvmStatic
    fun setDepth(n: Int, depth: Int) { depths[n] = depth }

    @JvmStatic
    fun getSpinSpeed(n: Int) = spinSpeeds[n]

    @JvmStatic
    fun setSpinSpeed(n: Int, speed: String) { spinSpeeds[n] = speed }

    @JvmStatic
    fun isLure(n: Int) = Zipper.isLure(invSets[n].hook)

    @JvmStatic
    fun isSpinning(n: Int) = invSets[n].rod?.type == "ud_spin"

    /**
     * Medium when the lure allows it (R.array.spin_speeds, one entry per lure of spin_names),
     * otherwise its first allowed speed.
     */
    @JvmStatic
    @JvmOverloads
    fun setDefaultSpinSpeed(ctx: Context, n: Int, name: String? = invSets[n].hook?.name) {
        val id = Gameplay.getSpinID(ctx, name ?: "") - 1
        val allowed = if (id < 0) "medium" else ctx.resources.getStringArray(R.array.spin_speeds)[id]
        spinSpeeds[n] = arrayOf("medium", "slow", "fast").firstOrNull { it in allowed } ?: "medium"
    }

    /**
     * One unit of rod n's bait is taken from the inventory stock; an empty stock file is deleted.
     */
    @JvmStatic
    fun reduceBait(ctx: Context, n: Int) {
        val stock = Gameplay.getBait(ctx, baits[n] ?: return) ?: return
        stock.prop--
        val file = File(ctx.filesDir, "inventory/nazh/${stock.id}.json")
        if (stock.prop <= 0) file.delete() else stock.toJSON(file)
    }

    /**
     * Rod n loses its broken part (type as InventorySet.set takes it); broken while a fish was on
     * (lost), the fish goes too.
     */
    @JvmStatic
    fun breakItem(act: ActLocation, n: Int, type: String, lost: Boolean) {
        val set = invSets[n]
        set.set(null, type)
        set.serialize(n, "${act.filesDir}/inventory/invsets")
        if (lost) act.catchFish(n, false, false)
    }

    /**
     * True when rod n's line can't hold the fish on it (weight in kg above the line's prop): the
     * line snaps and the fish is lost.
     */
    @JvmStatic
    fun checkLineLoad(act: ActLocation, n: Int): Boolean {
        val line = invSets[n].line ?: return false
        val fish = act.getFishParams(n) ?: return false
        if (fish.weight / 1000.0 <= line.prop) return false
        breakItem(act, n, "les", true)
        return true
    }

    /**
     * Starts groundbait item at the location, replacing a running one, and spends one use; true
     * while the item has uses left. The id is 14 for the universal one, the 1-based place in
     * prikorm_names, or 101 plus the location for a location's own.
     */
    @JvmStatic
    fun applyPrikorm(ctx: Context, item: InventoryItem): Boolean {
        prikorm?.cancel()
        prikorm = Prikorm().also { it.execute() }
        prikorm_name = item.name
        prikormID = if (item.name == ctx.getString(R.string.ugmp)) 14 else {
            val n = HTML.getStringArray(ctx, R.array.prikorm_names).indexOf(item.name) + 1
            if (n != 0) n else 101 + HTML.getStringArray(ctx, R.array.loc_names).indexOf(item.name.replace("\"", ""))
        }
        item.prop--
        return item.prop > 0
    }
}
