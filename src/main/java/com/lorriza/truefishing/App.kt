/*
 * Sets the app's UI language, prepares its file folders and bundled databases, upgrades saved
 * settings from older stored versions one step at a time, then loads game data and the ten skill
 * point values. attachBaseContext runs before onCreate and fills lang from prefs "settings", so
 * the locale is in place before any setup. The companion holds the process-wide instance, language
 * and open fishes database, which other code reaches through static accessors. INSTANCE and
 * fishesDB are set only in onCreate, and onTerminate closes and clears fishesDB.
 */
package com.lorriza.truefishing

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.LocaleList
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementItems
import com.lorriza.truefishing.gameplay.achievements.AchievementsDB
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.gameplay.skills.Skill
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.query
import com.google.firebase.analytics.FirebaseAnalytics
import dalvik.system.ZipPathValidator
import java.io.File
import java.util.Locale
import yads.`mc$$ExternalSyntheticLambda0`

class App : Application() {
    companion object {
        /** Set by onCreate once the class-name check passes; unset before that. */
        lateinit var INSTANCE: App

        /** The language code ("en", "ru"), read from prefs "settings" in attachBaseContext. */
        @JvmField
        var lang = "en"

        /**
         * Opened in onCreate after fishes.db is handed to DB.copyFromAssets. It is null before
         * that and after onTerminate.
         */
        @JvmField
        var fishesDB: SQLiteDatabase? = null

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun getContext(): Context = INSTANCE.applicationContext

        /** The server shop (Robokassa) takes Russian payments, so it is offered in Russian. */
        @JvmStatic
        fun isRobokassaAvailable() = lang == "ru"

        /**
         * Avoids repeating the maker when the model already starts with it (case-sensitive). Maker
         * "Google" with model "Google Pixel" gives "Google Pixel", while "samsung" with "SM-G991B"
         * gives "Samsung SM-G991B".
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL

            return when {
                model.startsWith(manufacturer) -> model.capitalize(Locale.US)
                else -> manufacturer.capitalize(Locale.US) + " " + model
            }
        }
    }

    /** App.lang and App.fishesDB, for callers that hold the instance. */
    var lang: String
        get() = Companion.lang
        set(value) { Companion.lang = value }
    var fishesDB: SQLiteDatabase?
        get() = Companion.fishesDB
        set(value) { Companion.fishesDB = value }

    /**
     * Created on first use, so Firebase Analytics is not set up until something reads this
     * property.
     */
    val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    /** Reads lang again from prefs "settings" (default "en"), as attachBaseContext does. */
    fun loadLang() {
        lang = getSharedPreferences("settings", MODE_PRIVATE).getString("lang", "en")!!
    }

    /**
     * mkdir creates only one level, so "inventory" must come before its subfolders. Folders that
     * already exist are left as they are, with their contents.
     */
    fun createPaths() {
        File(filesDir, "inventory").mkdir()
        File(filesDir, "inventory/ud").mkdir()
        File(filesDir, "inventory/ud_spin").mkdir()
        File(filesDir, "inventory/cat").mkdir()
        File(filesDir, "inventory/les").mkdir()
        File(filesDir, "inventory/cruk").mkdir()
        File(filesDir, "inventory/spin").mkdir()
        File(filesDir, "inventory/nazh").mkdir()
        File(filesDir, "inventory/prikorm").mkdir()
        File(filesDir, "inventory/sadok").mkdir()
        File(filesDir, "inventory/misc").mkdir()
        File(filesDir, "inventory/invsets").mkdir()
        File(filesDir, "quests").mkdir()
        File(filesDir, "tours").mkdir()
        File(filesDir, "permits").mkdir()
    }

    /**
     * Creates a permit file only for indices 0 to Cards.count-1 that have none. Each new file gets
     * the price from Cards.prices and time 0, so existing permits keep their stored time.
     */
    fun generatePermitFiles() {
        val permitsPath = "${filesDir}/permits/"
        for (i in 0 until Cards.count) {
            val file = File("$permitsPath$i.json")
            if (!file.exists()) Permit(i, Cards.prices[i], 0).toJSON(file)
        }
    }

    /**
     * Removes the four data trees with all their files, then rebuilds the empty folder layout.
     * Databases and prefs are not touched here.
     */
    fun resetFiles() {
        File(filesDir, "inventory").deleteRecursively()
        File(filesDir, "quests").deleteRecursively()
        File(filesDir, "tours").deleteRecursively()
        File(filesDir, "permits").deleteRecursively()
        createPaths()
    }

    override fun onCreate() {
        super.onCreate()
        // Setup runs only when the manifest's application class name is this class. Otherwise only
        // the imported call runs, and INSTANCE and fishesDB stay unset.
        if (applicationInfo.className != "com.lorriza.truefishing.App") {
            `mc$$ExternalSyntheticLambda0`.m()
        } else {
            INSTANCE = this

            createPaths()
            // fishes.db goes through DB.copyFromAssets on every start before being opened. base.db
            // and collections.db are copied only when absent from the databases folder.
            DB.copyFromAssets(this, "fishes.db", "fishes.db")
            fishesDB = openOrCreateDatabase("fishes.db", MODE_PRIVATE, null)
            for (s in arrayOf("base.db", "collections.db")) {
                if (!getDatabasePath(s).exists()) DB.copyFromAssets(this, s, s)
            }
            if (Build.VERSION.SDK_INT >= 34) ZipPathValidator.clearCallback()

            // Step-by-step migration of saved data from older versions
            val settings = getSharedPreferences("settings", MODE_PRIVATE)
            val edit = settings.edit()
            // A missing inv_version is treated as a fresh install. It is stamped with the newest
            // version and skips every upgrade step.
            val oldVersion = settings.getString("inv_version", null)
            if (oldVersion == null) {
                edit.putString("inv_version", "1.19.3")
            } else {
                // Each step runs when version equals its source, or falls in its range, and then
                // moves version to the next value. That is why the blocks must keep this order for
                // an old install to pass through all later steps. For example, 1.14.1 becomes
                // 1.14.2, then 1.14.4, 1.15.1, 1.16.2, 1.17.0, 1.19.2 and finally 1.19.3.
                var version = oldVersion
                if (version == "1.9.0") {
                    edit.remove("fishcount")
                        .putInt("depth1", 100).putInt("depth2", 100)
                    version = "1.9.1"
                }
                if (version == "1.9.1") {
                    edit.putInt("achievements_base_version", 176)
                    deleteDatabase("Records.db")
                    version = "1.9.2"
                }
                if (version == "1.9.2") {
                    // Grants the items of each achievement whose status column is 1, then saves
                    // Settings. The do-while reads a row before calling moveToNext, so it relies
                    // on query returning a cursor already on its first row.
                    AchievementsDB(this).writableDatabase?.use {
                        Settings.load(this)
                        it.query("achievements", arrayOf("id", "status"))?.use { c ->
                            do {
                                if (c.getInt(1) == 1) AchievementItems.give(c.getInt(0))
                            } while (c.moveToNext())
                        }
                        Settings.save(this)
                    }
                    version = "1.9.3"
                }
                // HTML.compare ranges are inclusive and cover versions with no exact step. For
                // example, 1.10.2 lands here and becomes 1.10.5.
                if (HTML.compare(version, "1.9.3") >= 0 &&
                    HTML.compare(version, "1.10.4") <= 0
                ) {
                    edit.remove("four_year_shown").remove("fsounds")
                        .remove("popltype").remove("upload_inventory")
                        .putInt("tour_id", -1)
                    HTML.deleteFiles(File(filesDir, "tours"))
                    version = "1.10.5"
                }
                if (version == "1.10.5") {
                    if (settings.getBoolean("lab_build", false)) edit.putInt("lab_lvl", 4)
                    edit.remove("five_years_shown").remove("fool_state").remove("lab_build")
                    version = "1.11.0"
                }
                if (version == "1.11.0" || version == "1.12.0") {
                    edit.putBoolean("has_enc", Zipper.findMisc(this, getString(R.string.encyclopedia)))
                    version = "1.12.1"
                }
                if (HTML.compare(version, "1.12.1") >= 0 &&
                    HTML.compare(version, "1.14.0") <= 0
                ) {
                    edit.remove("new_year_shown").remove("six_year_shown").remove("fool_shown")
                        .remove("show_factory")
                    // Rewrites permit files 3 and up that already exist, using the current price
                    // from Cards.prices and keeping only their stored time. When Item.getJSON
                    // gives null, the file is skipped and left for generatePermitFiles.
                    val permitsDir = File(filesDir, "permits")
                    for (i in 3 until Cards.count) {
                        val file = File(permitsDir, "$i.json")
                        val json = Item.getJSON(file)
                        val permit = if (json != null) Permit(
                            json.optInt("id"), json.optInt("price"), json.optInt("time")
                        ) else null
                        if (permit != null) Permit(i, Cards.prices[i], permit.time).toJSON(file)
                    }
                    version = "1.14.1"
                }
                if (version == "1.14.1") {
                    // Folds gold into balance at 2000 each. Balance 500 with gold 3 becomes 6500,
                    // and the gold key is removed.
                    edit.remove("consent").remove("coins_shown")
                        .putInt("balance", settings.getInt("balance", 0) +
                                settings.getInt("gold", 0) * 2000)
                        .remove("gold")
                    version = "1.14.2"
                }
                if (version == "1.14.2") {
                    edit.remove("fishes_from").remove("seven_year_shown")
                    AuthHelper.getInstance().logout(this, true)
                    version = "1.14.4"
                }
                if (version == "1.14.4") {
                    edit.putInt("time_hour", 6).putInt("time_minute", 0)
                    File(HTML.getSharedPrefsPath(this) + "weather.xml").delete()
                    version = "1.15.1"
                }
                if (version == "1.15.1") {
                    edit.remove("eight_years_shown").remove("dialogbuytype").remove("clans_enabled")
                        .putBoolean("clan_edit_tag_color", true)
                    version = "1.16.2"
                }
                if (HTML.compare(version, "1.16.2") >= 0 &&
                    HTML.compare(version, "1.16.6") <= 0
                ) {
                    edit.remove("set_received").remove("repairkit_received")
                        .remove("show_factory2").remove("day")
                    version = "1.17.0"
                }
                if (HTML.compare(version, "1.17.0") >= 0 &&
                    HTML.compare(version, "1.19.1") <= 0
                ) {
                    deleteDatabase("dictionary.db")
                    deleteDatabase("prizes.db")
                    version = "1.19.2"
                }
                if (version == "1.19.2") {
                    getExternalFilesDir(null)?.let { File(it, "sounds.564.obb").delete() }
                    version = "1.19.3"
                }
                // The reached version is stored even when no step matched. edit.apply below
                // commits every queued change together and writes to disk asynchronously.
                edit.putString("inv_version", version)
            }
            edit.apply()

            // These run after the upgrade steps, so they see the upgraded prefs and files. Permit
            // files missing after the permit rewrite are created here.
            InvBackup.createBackupPath(this)
            QuestBase.checkBaseVersion(this)
            generatePermitFiles()
            GameEngine.loadData(this)
            GameEngine.recalcExp(true)

            // If the first query returns null, the base is fetched and queried once more, and a
            // second null throws. The points column of the first ten rows becomes skills 1 to 10,
            // in cursor order.
            var base = Skills.getBase(this)
            var c = base.query("skills", arrayOf("points"))
            if (c == null) {
                base = Skills.getBase(this)
                c = base.query("skills", arrayOf("points"))!!
            }
            for (i in 1..10) {
                Skills.skills.add(Skill(i, c.getInt(0)))
                c.moveToNext()
            }
            c.close()
            base.close()
        }
    }

    /**
     * Reads lang through the raw base context, because this Application is not attached yet.
     * Wrapping the base in a configuration with that locale makes this Application's resources
     * resolve in lang.
     */
    override fun attachBaseContext(base: Context) {
        lang = base.getSharedPreferences("settings", MODE_PRIVATE).getString("lang", "en")!!
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val conf = Configuration(base.resources.configuration)
        conf.setLocale(locale)
        super.attachBaseContext(base.createConfigurationContext(conf))
    }

    /**
     * Applies the current lang to the live resources configuration in place, for a language change
     * while the process runs.
     */
    fun setLang() {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val conf = resources.configuration
        conf.setLocales(LocaleList(locale))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(conf, resources.displayMetrics)
    }

    override fun onTerminate() {
        fishesDB!!.close()
        fishesDB = null
        super.onTerminate()
    }
}
