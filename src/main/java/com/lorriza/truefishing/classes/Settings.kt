/*
 * Saves and restores the player's progress kept in GameEngine. save writes a serialized Settings
 * snapshot to settings.bin and per-location weather to the "weather" preferences. It writes nearly
 * everything again to the "settings" preferences, whose edits are committed only by the apply
 * inside saveClanQuest, so that call must stay last. load prefers the file and, when the file
 * can't be read, falls back to preference values with defaults. In both cases,
 * loadCommonSharedPrefs reads options, tours and the clan quest from preferences.
 */
package com.lorriza.truefishing.classes

import android.content.Context
import android.content.SharedPreferences

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.util.HTML.toIntArray
import com.lorriza.truefishing.web.models.ClanQuest

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A Serializable snapshot of progress fields, used only as the file format. With no declared
 * serialVersionUID, changing its fields changes the class's stream identity, so old files then
 * fail to read and load falls back to preferences.
 */
class Settings : Serializable {
    /**
     * Serialized with the object, so the whole Calendar, date included, is kept in the file.
     */
    @JvmField var time: Calendar? = null
    @JvmField var balance: Int = 0
    @JvmField var exp: Int = 0
    @JvmField var tonext: Int = 0
    @JvmField var lvl: Int = 0
    @JvmField var countfish: Int = 0
    @JvmField var echo_type: String? = null
    @JvmField var home_build: Boolean = false
    @JvmField var prud_depth: Int = 0
    @JvmField var lab_lvl: Int = 0
    /**
     * save fills this with the current clock time, not with the engine's value.
     */
    @JvmField var last_exit: Long = 0
    @JvmField var add_quest: Int = 0
    @JvmField var del_quest: Int = 0
    @JvmField var add_quest_count: Int = 0
    @JvmField var del_quest_count: Int = 0

    @JvmField var premium_before: Long = 0
    @JvmField var skill_points: Int = 0
    @JvmField var skills_reset: Boolean = false

    companion object {
        @JvmStatic
        fun load(context: Context ) {
            val fpath = context.filesDir.toString() + "/settings.bin"
            var fsettings: Settings? = null
            // Any exception, such as a missing file, a class mismatch or a corrupt stream, leaves
            // fsettings null and selects the preference path below.
            try {
                FileInputStream(fpath).use { fis ->
                    ObjectInputStream(fis).use { ois -> fsettings = ois.readObject() as Settings }
                }
            }
            catch (ignored: Exception) { }

            // fsettings is a local var assigned inside a lambda, so it can't be smart-cast and
            // each read needs !!.
            if (fsettings != null) {
                val p = GameEngine
                p.balance = fsettings!!.balance
                p.level = fsettings!!.lvl
                p.exp = fsettings!!.exp
                p.tonext = fsettings!!.tonext
                p.countfish = fsettings!!.countfish
                p.premium_before = fsettings!!.premium_before
                p.skill_points = fsettings!!.skill_points
                p.skills_reset = fsettings!!.skills_reset
                p.echo_type = fsettings!!.echo_type
                // A file written without a time keeps the engine's existing clock.
                p.time = fsettings!!.time ?: p.time
                p.home_build = fsettings!!.home_build
                p.prud_depth = fsettings!!.prud_depth
                p.lab_level = fsettings!!.lab_lvl
                p.add_quest = fsettings!!.add_quest
                p.del_quest = fsettings!!.del_quest
                p.add_quest_count = fsettings!!.add_quest_count
                p.del_quest_count = fsettings!!.del_quest_count
                p.last_exit = fsettings!!.last_exit
                // Options, tours and the clan quest are never in the file, so preferences are read
                // even after a file load.
                loadCommonSharedPrefs(p, context.getSharedPreferences("settings", Context.MODE_PRIVATE))
                return
            }

            // Defaults apply on a fresh install: balance 1000, level 0, tonext 250 and a clock of
            // 06:00.
            val sh: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val p = GameEngine
            p.balance = sh.getInt("balance", 1000)
            p.level = sh.getInt("level", 0)
            p.exp = sh.getInt("exp", 0)
            p.tonext = sh.getInt("tonext", 250)
            p.countfish = sh.getInt("countfish", 0)
            // Only hour and minute are restored, and the date part is fixed; month index 1 is
            // February, since Calendar months start at 0.
            val tmp_cal: Calendar = GregorianCalendar(1970, 1, 1)
            tmp_cal.set(Calendar.HOUR_OF_DAY, sh.getInt("time_hour", 6))
            // p.time holds this same object, so the minute set on the next line still reaches the
            // engine.
            p.time = tmp_cal
            tmp_cal.set(Calendar.MINUTE, sh.getInt("time_minute", 0))
            p.premium_before = sh.getLong("premium_before", 0)
            p.skill_points = sh.getInt("skill_points", 0)
            p.skills_reset = sh.getBoolean("skills_reset", false)
            // The default is the four-letter string "null", not a null reference.
            p.echo_type = sh.getString("echo_type", "null")

            p.home_build = sh.getBoolean("home_build", false)
            p.prud_depth = sh.getInt("prud_depth", 0)
            p.lab_level = sh.getInt("lab_lvl", 0)
            p.add_quest = sh.getInt("add_quest", 0)
            p.del_quest = sh.getInt("del_quest", 0)
            p.add_quest_count = sh.getInt("add_quest_count", 0)
            p.del_quest_count = sh.getInt("del_quest_count", 0)
            p.last_exit = sh.getLong("last_exit", 0)

            loadCommonSharedPrefs(p, sh)
        }

        @JvmStatic
        fun loadCommonSharedPrefs(p: GameEngine, sh: SharedPreferences ) {
            // Absent switches default to on, except screenon, landscape and loc_rtl, which default
            // to off.
            p.vibration = sh.getBoolean("vibration", true)
            val quest = p.clanTour
            val ot = p.onlineTour
            val cq = p.clanQuest
            p.sounds = sh.getBoolean("sounds", true)
            p.backsounds = sh.getBoolean("backsounds", true)
            p.screenOn = sh.getBoolean("screenon", false)
            p.showEffects = sh.getBoolean("effects", true)
            p.showExp = sh.getBoolean("showexp", true)
            p.makeBait = sh.getBoolean("makenazh", true)
            p.landscape = sh.getBoolean("landscape", false)
            p.loc_rtl = sh.getBoolean("loc_rtl", false)
            p.chatEnabled = sh.getBoolean("chat_enabled", true)
            p.instantChatEnabled = sh.getBoolean("instant_chat_enabled", true)
            p.onlineTourEventsEnabled = sh.getBoolean("ot_events_enabled", true)
            p.clanQuestTimerEnabled = sh.getBoolean("clan_quest_timer_enabled", true)
            p.tackleSearchEnabled = sh.getBoolean("tackle_search_enabled", true)
            // The default nick comes from a string resource through the application context, so
            // App.INSTANCE must already be set.
            p.nick = sh.getString("nick", App.INSTANCE.applicationContext.getString(R.string.player_settings))
            // String options fall back to fixed keywords such as "right", "new" and "signal", and
            // both depths to 100.
            p.redropside = sh.getString("redropside", "right")
            p.float_type = sh.getString("float_type", "new")
            p.float_sound = sh.getString("float_sound", "signal")
            p.botfishestype = sh.getString("botfishestype", "all")
            p.dialogtype = sh.getString("dialogtype", "popup")
            p.invsort = sh.getString("invsort", "abc")
            p.depths.first = sh.getInt("depth1", 100)
            p.depths.second = sh.getInt("depth2", 100)

            // older versions stored the consent as a boolean
            p.consent = try { sh.getInt("consent", -1) }
            catch (e: ClassCastException) { if (sh.getBoolean("consent", false)) 1 else -1 }
            p.has_enc = sh.getBoolean("has_enc", false)

            // Missing keys leave ids, types and weights at -1 and start times at 0.
            p.tourID = sh.getInt("tour_id", -1)
            ot.id = sh.getLong("onlinetour_id", -1)
            ot.created_id = sh.getLong("created_id", -1)
            ot.type = sh.getInt("onlinetour_type", -1)
            ot.loc_id = sh.getInt("onlinetourloc_id", -1)
            ot.weight = sh.getInt("onlinetour_weight", -1)
            ot.startTime = sh.getLong("start_time", 0)
            quest.id = sh.getLong("clantour_id", -1)
            quest.created_id = sh.getLong("clantour_created_id", -1)
            quest.type = sh.getInt("clantour_type", -1)
            quest.loc_id = sh.getInt("clantour_loc_id", -1)
            quest.weight = sh.getInt("clantour_weight", -1)
            quest.startTime = sh.getLong("clantour_start_time", 0)

            cq.id = sh.getInt("clan_quest_id", -1)
            cq.type = sh.getInt("clan_quest_type", -1)
            cq.loc_id = sh.getInt("clan_quest_loc_id", -1)
            // putIntArray stores these arrays as comma-joined strings, and toIntArray parses them
            // back.
            cq.fish_ids = toIntArray(sh.getString("clan_quest_fish_ids", null))
            cq.needed = toIntArray(sh.getString("clan_quest_needed", null))
            cq.weights = toIntArray(sh.getString("clan_quest_weights", null))
            cq.startTime = sh.getLong("clan_quest_start_time", 0)
            cq.accepted = sh.getBoolean("clan_quest_accepted", false)

            p.nick_request_time = sh.getLong("nick_request_time", 0)
            p.last_gen = sh.getLong("last_gen", 0)
        }

        @JvmStatic
        fun save(context: Context ) {
            val p = GameEngine
            val fsettings = Settings()
            fsettings.balance = p.balance
            fsettings.lvl = p.level
            fsettings.exp = p.exp
            fsettings.tonext = p.tonext
            fsettings.countfish = p.countfish
            fsettings.time = p.time
            fsettings.premium_before = p.premium_before
            fsettings.skill_points = p.skill_points
            fsettings.skills_reset = p.skills_reset
            fsettings.echo_type = p.echo_type
            fsettings.home_build = p.home_build
            fsettings.prud_depth = p.prud_depth
            fsettings.lab_lvl = p.lab_level
            fsettings.add_quest = p.add_quest
            fsettings.del_quest = p.del_quest
            fsettings.add_quest_count = p.add_quest_count
            fsettings.del_quest_count = p.del_quest_count
            // The save moment is stored here, so the next load restores when the game was last
            // saved.
            fsettings.last_exit = System.currentTimeMillis()

            /* запоминаем погоду */
            val min_temps = WeatherController.min_temps
            val weathers = WeatherController.weathers
            // Keys carry the location id, so loc_id 5 yields "type_5", "temp_5", "pressure_5",
            // "next_hour_5" and "next_minute_5".
            val wex = context.getSharedPreferences("weather", Context.MODE_PRIVATE).edit()
            for (wea in weathers) {
                wex.putString("type_" + wea.loc_id, wea.type)
                // Temperature and pressure are stored as floats through toFloat.
                wex.putFloat("temp_" + wea.loc_id, wea.temp.toFloat())
                wex.putFloat("pressure_" + wea.loc_id, wea.pressure.toFloat())
                wex.putInt("next_hour_" + wea.loc_id, wea.nextWeatherHour)
                wex.putInt("next_minute_" + wea.loc_id, wea.nextWeatherMinute)
            }
            // apply writes in the background; the weather edits are committed here, separately
            // from the settings editor.
            wex.apply()

            val fpath = context.filesDir.toString() + "/settings.bin"
            try {
                // A failed write, including a serialization error, is swallowed; the preference
                // copy written below still holds the same values.
                FileOutputStream(fpath).use { fos -> ObjectOutputStream(fos).use { oos -> oos.writeObject(fsettings) } } //ignore IOException
            }
            catch (ignored: IOException) { }

            val sh: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            // Nothing queued on ed is committed in this method; the apply at the end of
            // saveClanQuest writes all of it.
            val ed = sh.edit()

            ed.putInt("balance", p.balance)
            ed.putInt("level", p.level)
            ed.putInt("exp", p.exp)
            ed.putInt("tonext", p.tonext)
            ed.putInt("countfish", p.countfish)
            // Only the clock's hour and minute reach preferences, which matches what the fallback
            // load reads.
            ed.putInt("time_hour", p.time!!.get(Calendar.HOUR_OF_DAY))
            ed.putInt("time_minute", p.time!!.get(Calendar.MINUTE))
            ed.putBoolean("vibration", p.vibration)
            ed.putBoolean("sounds", p.sounds)
            ed.putBoolean("backsounds", p.backsounds)
            ed.putBoolean("screenon", p.screenOn)
            ed.putBoolean("effects", p.showEffects)
            ed.putBoolean("showexp", p.showExp)
            ed.putBoolean("makenazh", p.makeBait)
            ed.putBoolean("landscape", p.landscape)
            ed.putBoolean("loc_rtl", p.loc_rtl)
            ed.putBoolean("chat_enabled", p.chatEnabled)
            ed.putBoolean("instant_chat_enabled", p.instantChatEnabled)
            ed.putBoolean("ot_events_enabled", p.onlineTourEventsEnabled)
            ed.putBoolean("clan_quest_timer_enabled", p.clanQuestTimerEnabled)
            ed.putBoolean("tackle_search_enabled", p.tackleSearchEnabled)
            ed.putString("nick", p.nick)
            ed.putString("redropside", p.redropside)
            ed.putString("float_type", p.float_type)
            ed.putString("float_sound", p.float_sound)
            ed.putString("dialogtype", p.dialogtype)
            ed.putString("botfishestype", p.botfishestype)
            ed.putString("invsort", p.invsort)
            ed.putString("echo_type", p.echo_type)
            // Stored as an int, which the load path reads first before trying the boolean form.
            ed.putInt("consent", p.consent)
            ed.putBoolean("has_enc", p.has_enc)

            ed.putLong("premium_before", p.premium_before)
            ed.putInt("skill_points", p.skill_points)
            ed.putBoolean("skills_reset", p.skills_reset)

            ed.putInt("tour_id", p.tourID)
            val ot = p.onlineTour
            ed.putLong("onlinetour_id", ot.id)
            ed.putLong("created_id", ot.created_id)
            ed.putInt("onlinetour_type", ot.type)
            ed.putInt("onlinetourloc_id", ot.loc_id)
            ed.putInt("onlinetour_weight", ot.weight)
            ed.putLong("start_time", ot.startTime)
            val qt = p.clanTour
            ed.putLong("clantour_id", qt.id)
            ed.putLong("clantour_created_id", qt.created_id)
            ed.putInt("clantour_type", qt.type)
            ed.putInt("clantour_loc_id", qt.loc_id)
            ed.putInt("clantour_weight", qt.weight)
            ed.putLong("clantour_start_time", qt.startTime)
            ed.putLong("nick_request_time", p.nick_request_time)

            ed.putInt("depth1", p.depths.first)
            ed.putInt("depth2", p.depths.second)

            ed.putBoolean("home_build", p.home_build)
            ed.putInt("prud_depth", p.prud_depth)
            ed.putInt("lab_lvl", p.lab_level)
            ed.putInt("add_quest", p.add_quest)
            ed.putInt("del_quest", p.del_quest)
            ed.putInt("add_quest_count", p.add_quest_count)
            ed.putInt("del_quest_count", p.del_quest_count)
            // As in the file snapshot, this stores the current time, not p.last_exit.
            ed.putLong("last_exit", System.currentTimeMillis())
            ed.putLong("last_gen", p.last_gen)

            val clanChat = p.clanMessenger
            // When there's no clan messenger, 0 is stored.
            ed.putLong("clan_chat_from", clanChat?.from ?: 0L)
            ed.putInt("version", 917)
            // Must stay the last step, because its apply commits every entry queued above.
            saveClanQuest(ed, p.clanQuest)
        }

        @JvmStatic
        fun putIntArray(ed: SharedPreferences.Editor, key: String, value: IntArray? ) {
            if (value == null) ed.remove(key)
            else ed.putString(key, value.joinToString())
        }

        @JvmStatic
        fun saveClanQuest(ed: SharedPreferences.Editor, cq: ClanQuest ) {
            ed.putInt("clan_quest_id", cq.id)
            ed.putInt("clan_quest_type", cq.type)
            ed.putInt("clan_quest_loc_id", cq.loc_id)
            ed.putLong("clan_quest_start_time", cq.startTime)
            ed.putBoolean("clan_quest_accepted", cq.accepted)
            putIntArray(ed, "clan_quest_fish_ids", cq.fish_ids)
            putIntArray(ed, "clan_quest_needed", cq.needed)
            putIntArray(ed, "clan_quest_weights", cq.weights)
            // Commits this editor's pending edits, including all entries that save queued before
            // calling here.
            ed.apply()
        }

        @JvmField
        var __balance: Int = 999999999
    }
}
