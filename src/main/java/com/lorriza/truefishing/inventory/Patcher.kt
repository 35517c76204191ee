/*
 * Applies a compensation patch: a JSON object whose sections grant items, permits, finished
 * quests, achievement progress, cards, fish-base upgrades, premium days, base and quest counters,
 * a skill reset and raw preference values. doInBackground takes the given file or fetches one for
 * the email, reads it as UTF-8 and passes the parsed object to applyPatch. applyPatch works
 * through the sections in a fixed order and skips any that are absent or empty. Progress names go
 * through publishProgress to onProgressUpdate as short toasts. Afterwards deletePatch is told
 * whether the patch applied, and the outcome is logged through PurchaseLogger.
 */
package com.lorriza.truefishing.inventory

import android.content.ContentValues
import android.content.Context

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.NewYearQuest
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML.getQuantity
import com.lorriza.truefishing.util.HTML.getStringArray
import com.lorriza.truefishing.util.HTML.isEmpty
import com.lorriza.truefishing.util.HTML.report
import com.lorriza.truefishing.util.HTML.showShortToast
import com.lorriza.truefishing.util.HTML.toDoubleMap
import com.lorriza.truefishing.web.disk.YandexDiskAPI

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

import kotlin.math.pow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import okio.buffer
import okio.source

import org.json.JSONObject

/**
 * When patch is null, the patch is looked up for email instead; the progress type is String so
 * each granted thing can be toasted by name.
 */
class Patcher(val patch: File?, val email: String) : AsyncTask<Unit, String, Unit>() {
    /**
     * Application context, so the task keeps no Activity alive while it runs in the background.
     */
    val app: Context = App.INSTANCE.applicationContext

    /**
     * Writes to files, SQLite, shared preferences and GameEngine fields, so any exception partway
     * leaves the earlier sections already applied.
     */
    fun applyPatch(json: JSONObject) {
        var arr = json.optJSONArray("items")
        if (!isEmpty(arr)) {
            val base = app.filesDir.path + "/inventory/"
            var may: Boolean
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                val type = obj.optString("type")
                val name = obj.optString("name")
                val prop = obj.optInt("prop")
                // The leading space is kept even when propadd is missing, so item names get a
                // blank suffix.
                val propadd = " " + obj.optString("propadd")
                val extra = toDoubleMap(obj.optJSONObject("extra_props"))
                // Defaults to 1; a count of 0 or less grants nothing but still toasts the name.
                val count = obj.optInt("count", 1)

                // These types are stored as item files, everything else is given through InvLocale
                may = true
                when (type) {
                    "ud_spin", "prikorm", "ud", "cat", "les" -> {}
                    else -> may = false
                }

                // Each copy is a separate serialize call or InvLocale.give call, so count 3 writes
                // three items.
                for (j in 0 until count) {
                    if (may) {
                        val item = InventoryItem(prop, type, name, propadd)
                        if (extra.isNotEmpty()) item.extra_props = extra
                        Zipper.serialize(item, base + type)
                    } else
                        InvLocale.give(app, type, prop)
                }

                publishProgress(name)
            }
        }

        arr = json.optJSONArray("permits")
        if (!isEmpty(arr)) {
            val base = app.filesDir.path + "/permits/"
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                val id = obj.optInt("id")
                var time = obj.optInt("time")
                // -1 marks a permanent permit and is kept as is; any other value is multiplied by
                // 60, so 30 becomes 1800.
                if (time != -1)
                    time *= 60

                val file = base + id + ".json"
                val old = Item.getJSON(file)
                // Rebuilt from the saved JSON so its current price and time can be merged with the
                // grant.
                var permit = if (old == null) null else Permit(old.optInt("id"), old.optInt("price"), old.optInt("time"))
                // A new permit takes its price from Cards.prices. An existing permit becomes -1 or
                // has the time added to what it already had; a permanent one (-1) stays so.
                if (permit == null)
                    permit = Permit(id, Cards.prices[id], time)
                else if (time == -1 || permit.time == -1)
                    permit.time = -1
                else
                    permit.time += time
                // Overwrites the permit file in place; for example an existing 1800 plus a granted
                // 600 is saved as 2400.
                permit.toJSON(file)
            }
        }

        arr = json.optJSONArray("quests")
        if (!isEmpty(arr)) {
            val base = app.filesDir.path + "/quests/"
            for (i in 0 until arr.length()) {
                // The array holds bare quest ids; ids with no readable file are skipped silently.
                val file = File(base + arr.optInt(i) + ".bin")
                val quest = Quest.deserialize(file)
                if (quest != null) {
                    quest.status = "ENDED"
                    quest.serialize(file)
                }
            }
        }

        arr = json.optJSONArray("achievements")
        if (!isEmpty(arr)) {
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                val id = obj.optInt("id")
                AchievementsHandler.check(app, id, id, obj.optInt("progress"), false)
            }
        }

        arr = json.optJSONArray("cards")
        if (!isEmpty(arr)) {
            // Card ids are 1-based, so id 1 is shown with names[0].
            val names = getStringArray(app, R.array.card_names)
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                val id = obj.optInt("id")
                val count = obj.optInt("count")

                for (j in 0 until count)
                    Cards.addCard(app, id)

                publishProgress(app.getString(R.string.misc_name, names[id - 1], count))
            }
        }

        arr = json.optJSONArray("selfbase_fishes")
        if (!isEmpty(arr)) {
            // The update runs only if a writable database is returned, and that handle is closed
            // after the loop.
            val db = DBHelper(app, 2).writableDatabase
            if (db != null) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i)
                    // The stored percent is one above the given one. For input 2, percent 3 gives
                    // chance 0.8^3*80 = 40.96 and price 2*10000+30000 = 50000.
                    val percent = obj.optInt("percent") + 1
                    val values = ContentValues(5)
                    values.put("percent_upgrade", percent)
                    values.put("chance_upgrade", (0.8.pow(percent.toDouble()) * 80.0).toString())
                    values.put("price_upgrade", (percent - 1) * 10000 + 30000)
                    values.put("learn", 1)
                    values.put("in_base", 1)
                    db.update("fishes", values, "id = " + obj.optInt("id"), null)
                }
                db.close()
            }
        }

        var tmp = json.optInt("premium")
        if (tmp != 0) {
            val before = TimeUnit.DAYS.toMillis(tmp.toLong())
            // If premium has lapsed, the count restarts from now. Otherwise the days extend the
            // current end; for example 3 days adds 259,200,000 ms.
            if (!GameEngine.isPremium()) GameEngine.premium_before = System.currentTimeMillis()
            GameEngine.premium_before += before
            Settings.save(app)
            publishProgress(app.getString(R.string.premium_account, getQuantity(app, R.plurals.days, tmp)))
        }

        // -1 means the key is absent, so 0 is still a valid level or depth to set.
        val lab = json.optInt("selfbase_level", -1)
        val prud = json.optInt("selfbase_depth", -1)
        val home = json.optBoolean("selfbase_house")
        val piece = json.optInt("puzzle_pieces")
        val words = json.optInt("quest_words")
        val tokens = json.optInt("quest_tokens")
        if (lab != -1) GameEngine.lab_level = lab
        if (prud != -1) GameEngine.prud_depth = prud
        // The house can only be switched on here, never off.
        if (home) GameEngine.home_build = true
        if (piece > 0) {
            InvLocale.addPuzzlePiece(app, piece)
            publishProgress(app.getString(R.string.quest_puzzle_title))
        }
        if (words > 0) {
            val prefs = app.getSharedPreferences("quests", Context.MODE_PRIVATE)
            val edit = prefs.edit()
            // A missing counter counts as 1 for words but 0 for tokens below.
            edit.putInt("words", prefs.getInt("words", 1) + words)
            edit.apply()
            NewYearQuest.generateQuest(app)
        }
        if (tokens > 0) {
            val prefs = app.getSharedPreferences("quests", Context.MODE_PRIVATE)
            val edit = prefs.edit()
            edit.putInt("tokens", prefs.getInt("tokens", 0) + tokens)
            edit.apply()
        }
        if (json.optBoolean("skills_reset")) {
            // Points are set to the player level before resetSkills clears the learned skills.
            GameEngine.skill_points = GameEngine.level
            Skills.resetSkills(app)
            publishProgress(app.getString(R.string.skill_reset_toast))
        }
        // Persists the GameEngine fields changed above before the preference section can return
        // early.
        Settings.save(app)

        arr = json.optJSONArray("prefs")
        // With no prefs, settings.bin is kept and Settings is not reloaded.
        if (isEmpty(arr))
            return
        val edit = app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i)
            val key = obj.optString("key")
            // Entries with an unknown type are skipped without error.
            when (obj.optString("type")) {
                "string" -> edit.putString(key, obj.optString("value"))
                "int" -> edit.putInt(key, obj.optInt("value"))
                "long" -> edit.putLong(key, obj.optLong("value"))
                "boolean" -> edit.putBoolean(key, obj.optBoolean("value"))
            }
        }
        edit.apply()

        // Remove the saved settings so they are reloaded from the updated preferences
        File(app.filesDir, "settings.bin").delete()

        // Runs after settings.bin is deleted, so the values just written to preferences are what
        // it reads.
        Settings.load(app)
    }

    /**
     * runBlocking keeps the AsyncTask thread until the disk lookup, parsing and applying are done.
     */
    override fun doInBackground(vararg params: Unit): Unit = runBlocking(Dispatchers.IO) {
        // If there is neither a given file nor a fetched one, the task ends without logging
        // anything.
        val patch = patch ?: YandexDiskAPI.getPatch(app, email) ?: return@runBlocking

        // Any exception is reported and then deletePatch is called with false; on success it is
        // called with true.
        val result = runCatching {
            val data = FileInputStream(patch).source().buffer().use { it.readUtf8() }
            applyPatch(JSONObject(data))
        }.onFailure {
            report(it)
        }.onSuccess {
            YandexDiskAPI.deletePatch(patch, email, true)
        }.onFailure {
            YandexDiskAPI.deletePatch(patch, email, false)
        }

        // The logged name is one of two fixed strings chosen by success, sent with zero amounts
        // for the email.
        val name = if (result.isSuccess) "Получена компенсация"
        else "Получение компенсации не удалось"
        PurchaseLogger.sendPurchase(app, name, 0, 0, email)
    }

    /**
     * Only the first published value is shown; each publishProgress call passes a single string.
     */
    override fun onProgressUpdate(vararg values: String) =
        showShortToast(app, app.getString(R.string.item_added, values[0]))

}
