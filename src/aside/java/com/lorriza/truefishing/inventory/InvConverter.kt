/*
 * Migrates saved settings and inventory files forward, one step at a time, from the version string
 * stored under "inv_version" in the "settings" preferences up to "1.12.2". Each block in convert
 * runs only when ver matches its version, then sets ver to the next version so the following block
 * also runs. Some versions (1.5.9, 1.6.1, 1.9.8) only jump onto the chain. All preference changes
 * collect in one editor and are written, together with the reached version, by a single apply at
 * the end. deleteBins, findMisc and stack are file helpers for the inventory folders.
 */
@file:JvmName("InvConverter")

package com.lorriza.truefishing.inventory

import android.content.Context
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.classes.InventoryItem
import com.lorriza.truefishing.classes.Permit
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.achievements.AchievementItems
import com.lorriza.truefishing.gameplay.achievements.AchievementsDB
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.query
import java.io.File

fun convert(context: Context) {
    val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    // When the key is absent, the default makes the store look current, so nothing is migrated.
    var ver = prefs.getString("inv_version", "1.12.2")

    if (ver == "1.12.2") return // last version

    if (ver == "1.5.5") {
        val path = context.filesDir.path
        deleteBins(File("$path/inventory/ud"))
        deleteBins(File("$path/inventory/cat"))
        deleteBins(File("$path/inventory/les"))
        deleteBins(File("$path/inventory/cruk"))
        deleteBins(File("$path/inventory/nazh"))
        deleteBins(File("$path/inventory/prikorm"))
        deleteBins(File("$path/inventory/sadok"))
        deleteBins(File("$path/inventory/misc"))
        deleteBins(File("$path/inventory/invsets"))
        deleteBins(File("$path/tours"))
        deleteBins(File("$path/permits"))

        ver = "1.5.10"
    }

    if (ver == "1.5.9") ver = "1.5.10"

    if (ver == "1.5.10") {
        editor.remove("nazh_fixed")
            .remove("weather_fixed")
            .remove("quests_fixed")
            .remove("spin_fixed")

        editor.remove("realdate")
            .remove("actionstarted")
            .remove("autosave")

        val path = context.filesDir.path

        // list returns null when the folder is missing, and isNullOrEmpty covers that case.
        val quests = File("$path/quests").list { _, name ->
            name.endsWith(".json")
        }

        if (!quests.isNullOrEmpty()) {
            for (file in quests) {
                // Only names ending in ".bin.json" but not ".json.json" survive, so "a.bin.json"
                // stays and both "a.json" and "a.json.json" are deleted.
                if (file.endsWith(".json.json") || !file.endsWith(".bin.json")) {
                    File("$path/quests", file).delete()
                }
            }
        }

        val permits = "$path/permits"

        // Renaming runs downward, 11 to 12 and then 10 to 11, so file 10 never overwrites 11
        // before 11 has moved.
        var i = 11
        while (i >= 10) {
            File("$permits/$i.json").renameTo(File("$permits/${i + 1}.json"))
            i--
        }

        ver = "1.8.1"
    }

    if (ver == "1.6.1") ver = "1.8.1"

    if (ver == "1.8.1") {
        editor.putInt("quest_base_version", 250)

        ver = "1.8.2"
    }

    if (ver == "1.8.2") {
        AuthHelper.getInstance().logout(true)

        editor.remove("sync_not_alert")
            .remove("email")

        editor.remove("create_est_time")
            .remove("est_time")

        editor.remove("weather")
            .remove("temp")
            .remove("pressure")

        editor.remove("nwh")
            .remove("nwm")

        editor.remove("show_depth")
            .remove("show_nazh")

        // A counter is reset only when it equals 15 exactly; 14 or 16 are left as they are.
        if (prefs.getInt("add_quest_count", 0) == 15) {
            editor.putInt("add_quest_count", 0).putInt("add_quest", 0)
        }
        if (prefs.getInt("del_quest_count", 0) == 30) {
            editor.putInt("del_quest_count", 0).putInt("del_quest", 0)
        }

        ver = "1.9.0"
    }

    if (ver == "1.9.0") {
        editor.remove("fishcount")

        editor.putInt("depth1", 100)
            .putInt("depth2", 100)

        ver = "1.9.1"
    }

    if (ver == "1.9.1") {
        editor.putInt("achievements_base_version", 176)

        context.deleteDatabase("Records.db")

        ver = "1.9.2"
    }

    if (ver == "1.9.2") {
        val db = AchievementsDB(context).writableDatabase
        if (db != null) {
            val achs = query(db, "achievements", arrayOf("id", "status"), null)
            if (achs != null) {
                Settings.load(context)
                // The current row is read before any moveToNext, so the cursor returned by query
                // must already be on its first row.
                do {
                    if (achs.getInt(1) == 1) {
                        AchievementItems.give(achs.getInt(0))
                    }
                } while (achs.moveToNext())

                // Settings must be loaded before the rewards are given and saved after, or the
                // granted items would be lost.
                Settings.save(false)
                achs.close()
            }
            db.close()
        }

        ver = "1.9.3"
    }

    if (ver == "1.9.3") {
        editor.remove("four_year_shown")

        val permits = "${context.filesDir}/permits/"

        val cost = context.resources.getIntArray(R.array.loc_cost)
        // Permits 3 to 23 are rewritten with cost[i], indexed by permit number, and keep their
        // saved time, so loc_cost needs at least 24 entries.
        for (i in 3..23) {
            val file = permits + i + ".json"
            val p = Permit.fromJSON(file)
            if (p != null) {
                Permit(i, cost[i], p.time).toJSON(file)
            }
        }

        ver = "1.9.7"
    }

    if (ver == "1.9.7") {
        editor.remove("fsounds")

        ver = "1.10.1"
    }

    if (ver == "1.9.8") ver = "1.10.1"

    if (ver == "1.10.1") {
        editor.remove("popltype").remove("upload_inventory")

        ver = "1.10.4"
    }

    if (ver == "1.10.4") {
        editor.putInt("tour_id", -1)

        val path = context.filesDir.path
        HTML.deleteFiles(File("$path/tours"))

        ver = "1.10.5"
    }

    if (ver == "1.10.5") {
        editor.remove("five_years_shown")
            .remove("fool_state")
            .remove("lab_build")

        // prefs still holds the old value here, because the removal above only takes effect on
        // apply.
        if (prefs.getBoolean("lab_build", false)) editor.putInt("lab_lvl", 4)

        ver = "1.11.0"
    }

    if (ver == "1.11.0") {
        ver = "1.12.0"
    }

    if (ver == "1.12.0") {
        var name = context.getString(R.string.encyclopedia)
        editor.putBoolean("has_enc", Zipper.findMisc(context, name))

        ver = "1.12.1"
    }

    if (ver == "1.12.1") {
        editor.remove("new_year_shown")

        ver = "1.12.2"
    }

    // This is the only write, so nothing is stored if an earlier step throws.
    editor.putString("inv_version", ver).apply()
}

/**
 * For each file that passes FILE_FILTER, deletes it and renames its "<name>.json" companion with
 * every "bin" replaced by "json". For example, "3.bin" is deleted and "3.bin.json" becomes
 * "3.json". A missing folder returns at once.
 */
fun deleteBins(dir: File) {
    val list = dir.list(FileUtils.FILE_FILTER) ?: return

    if (!list.isNullOrEmpty()) {
        for (file in list) {
            File(dir, file).delete()
            File(dir, "$file.json").renameTo(File(dir, file.replace("bin", "json")))
        }
    }
}

/**
 * True if any item that ActInventory.items loads from inventory/misc reports isNamed(name).
 */
fun findMisc(context: Context, name: String) = with(ActInventory) {
    items("${context.filesDir}/inventory/misc").any { it.isNamed(name) }
}

/**
 * Merges items with the same name in one inventory folder. The first file read for a name is kept,
 * each later match adds its prop to it, and the kept item is saved again under its own id. The
 * duplicate file is then deleted. For example, two "key_bronze" files with prop 2 and 3 leave one
 * with 5. Which file survives depends on the order that File.list returns.
 */
fun stack(context: Context, which: String) {
    val path = "${context.filesDir}/inventory/$which"

    val filepaths = File(path).list() ?: return

    if (filepaths.isNullOrEmpty()) return

    val items = ArrayList<InventoryItem>()

    for (filepath in filepaths) {
        // Files that fail to parse are skipped and left in place.
        val i = InventoryItem.fromJSON(path, filepath) ?: continue

        var index = -1
        for ((j, item) in items.withIndex()) {
            if (item.name == i.name) {
                index = j
                break
            }
        }

        if (index == -1) {
            items.add(i)
        } else {
            // apply changes the kept item in place; prop is summed across every duplicate seen so
            // far.
            items[index] = items[index].apply { prop += i.prop }
            items[index].toJSON("$path/", items[index].id)
            File(path, filepath).delete()
        }
    }
}
