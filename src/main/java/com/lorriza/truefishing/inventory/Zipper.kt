/*
 * Reads, rewrites and packs the game's inventory, which is stored as one JSON file per item under
 * filesDir/inventory/<type>. Zipper finds and counts items by name, swaps item names between the
 * Russian and English lists held in InvLocale, merges stackable duplicates and saves new items
 * under a free id. The top-level functions at the end copy files into a ZipOutputStream. Both
 * InvLocale name sets must be filled by initLocale before any localize call. Hooks and baits held
 * in GameEngine sit outside the type folders, so counting and localizing handle them on their own.
 */
package com.lorriza.truefishing.inventory

import android.content.Context

import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML

import java.io.File
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import okio.Buffer

object Zipper {
    @JvmStatic
    fun findMisc(wrapper: Context, name: String): Boolean {
        val files = File(wrapper.filesDir, "inventory/misc")
        return items(files).any { it.name == name }
    }

    @JvmStatic
    fun getCount(context: Context, name: String, type: String): Int {
        // A missing or unreadable type folder yields 0.
        val files = File(File(context.filesDir, "inventory"), type).listFiles() ?: return 0

        var res = 0
        for (f in files) {
            val item = InventoryItem.fromJSON(f)
            if (item != null && item.name == name) {
                // For hooks and lures each matching file counts as one. For any other type the
                // prop of the first matching file is returned at once.
                if (type == "cruk" || type == "spin")
                    res++
                else
                    return item.prop
            }
        }

        // Hooks in both GameEngine sets are added to the count: two "cruk" files named X plus X on
        // the first set's hook gives 3.
        if (type == "cruk" || type == "spin") {
            if (GameEngine.invSets.first.hook?.name == name) res++
            if (GameEngine.invSets.second.hook?.name == name) res++
        }
        return res
    }

    @JvmStatic
    fun getItemState(context: Context, item: InventoryItem?): String {
        if (item == null) return ""
        // Lines are formatted with the R.string.m resource, and everything else as a percent.
        // toInt truncates, so sost 87.6 shows as "87 %".
        return if (item.type == "les")
            context.getString(R.string.m, item.sost.toInt())
        else "${item.sost.toInt()} %"
    }

    @JvmStatic
    fun getOtherName(text: String, ru: Array<out String>, en: Array<out String>): String {
        // The two arrays are read as parallel lists, and the Russian list is searched first. A
        // name found at ru[2] becomes en[2]. Text found in neither list comes back unchanged, so
        // calling this twice swaps the name back.
        val index = ru.indexOf(text)
        if (index != -1) return en[index]
        val index2 = en.indexOf(text)
        return if (index2 != -1) ru[index2] else text
    }

    @JvmStatic
    fun initLocale(context: Context, lang: String) {
        val res = context.resources
        if (lang == "en")
            InvLocale.namesEn = InvLocale.Names(res)
        if (lang == "ru")
            InvLocale.namesRu = InvLocale.Names(res)
    }

    @JvmStatic
    fun isLure(item: InventoryItem?) = "spin" == item?.type

    @JvmStatic
    fun items(files: File): List<InventoryItem> {
        val array = files.list()
        return if (array.isNullOrEmpty()) emptyList() else mapToInventoryItem(array, files)
    }

    @JvmStatic
    fun localize(item: InventoryItem) {
        val original = item.name
        // These casts throw unless initLocale has run for both "ru" and "en".
        val ru = InvLocale.namesRu as InvLocale.Names
        val en = InvLocale.namesEn as InvLocale.Names

        item.name = when (item.type) {
            "ud_spin" -> getOtherName(item.name, ru.ud_spin_names, en.ud_spin_names)
            "prikorm" -> getOtherName(item.name, ru.prikorm_names, en.prikorm_names)
            "ud" -> getOtherName(item.name, ru.ud_names, en.ud_names)
            "cat" -> getOtherName(item.name, ru.cat_names, en.cat_names)
            "les" -> getOtherName(item.name, ru.les_names, en.les_names)
            "cruk" -> getOtherName(item.name, ru.hook_names, en.hook_names)
            "nazh" -> getOtherName(item.name, ru.bait_names, en.bait_names)
            "spin" -> getOtherName(item.name, ru.spin_names, en.spin_names)
            else -> getOtherName(item.name, ru.misc_items, en.misc_items)
        }

        // If the type's own list had no match, these four types also try the tournament list and
        // then the quest list.
        if (item.name == original && item.type in arrayOf("ud", "ud_spin", "cat", "les")) {
            item.name = getOtherName(item.name, ru.tour_items_inv, en.tour_items_inv)
            if (item.name == original)
                item.name = getOtherName(item.name, ru.quest_items_inv, en.quest_items_inv)
        }

        // Percent bonuses are left as they are. Other bonus text is translated.
        if (item.prop_add.isNotEmpty() && !item.prop_add.endsWith('%')) {
            var add = item.prop_add

            for (i in ru.prop_adds.indices) {
                // Matching is by suffix, so a stored value that is the tail of a list entry is
                // replaced by the whole entry at the same index in the other language. The first
                // hit wins.
                if (ru.prop_adds[i].endsWith(add)) {
                    add = en.prop_adds[i]
                    break
                }
                if (en.prop_adds[i].endsWith(add)) {
                    add = ru.prop_adds[i]
                    break
                }
            }

            item.prop_add = add
        }
    }

    @JvmStatic
    fun localize(set: InventorySet) {
        set.rod?.let { localize(it) }
        set.reel?.let { localize(it) }
        set.line?.let { localize(it) }
        set.hook?.let { localize(it) }
    }

    @JvmStatic
    fun localizeItems(context: Context, dir: String) {
        val invDir = File(File(context.filesDir, "inventory"), dir)
        // The invsets data comes from GameEngine rather than the folder, so the folder is not
        // listed and an empty folder does not stop that case.
        val files = if (dir == "invsets") null else invDir.listFiles()
        if (dir != "invsets" && files.isNullOrEmpty()) return

        if (dir == "sadok") {
            // The fishes table gives parallel Russian and English name arrays for translating fish
            // kept in the keepnet.
            val query = DB.query(App.INSTANCE.fishesDB, "fishes", arrayOf("names_ru", "names_en")) ?: return

            val ru = Array(query.count) { "" }
            val en = Array(query.count) { "" }
            for (i in 0 until query.count) {
                ru[i] = query.getString(0)
                en[i] = query.getString(1)
                query.moveToNext()
            }
            query.close()

            for (item in files!!) {
                val inv = Item.getJSON(item)?.let { Fish(0, it.optInt("weight"), it.optString("name")) } ?: continue
                inv.name = getOtherName(inv.name, ru, en)
                // Each translated fish is written back over its own file.
                inv.toJSON(item)
            }
        } else when (dir) {
            "invsets" -> {
                val invsets = GameEngine.invSets
                val baits = GameEngine.baits
                val inv1 = invsets.first
                // Each set is localized and then serialized under its index, 1 or 2. The two baits
                // go to nazh1.json and nazh2.json.
                localize(inv1)
                inv1.serialize(1, invDir.path)
                val inv2 = invsets.second
                localize(inv2)
                inv2.serialize(2, invDir.path)
                baits.first?.let {
                    it.name = getOtherName(it.name, (InvLocale.namesRu as InvLocale.Names).bait_names, (InvLocale.namesEn as InvLocale.Names).bait_names)
                    it.toJSON(File(invDir, "nazh1.json"))
                }
                baits.second?.let {
                    it.name = getOtherName(it.name, (InvLocale.namesRu as InvLocale.Names).bait_names, (InvLocale.namesEn as InvLocale.Names).bait_names)
                    it.toJSON(File(invDir, "nazh2.json"))
                }
            }

            else -> for (item in files!!) {
                // Files that fail to parse are skipped and left untouched.
                val inv = InventoryItem.fromJSON(item) ?: continue
                localize(inv)
                inv.toJSON(item)
            }
        }
    }

    @JvmStatic
    fun mapToInventoryItem(array: Array<String>, files: File): ArrayList<InventoryItem> {
        val res = ArrayList<InventoryItem>()
        for (name in array) {
            // Unparseable files are dropped, so the result can be shorter than the name array.
            InventoryItem.fromJSON(File(files, name))?.let { res.add(it) }
        }
        return res
    }

    @JvmStatic
    fun save(context: Context, item: InventoryItem, before: Boolean) {
        // With before set, the item goes into misc whatever its type.
        val invDir = File(File(context.filesDir, "inventory"), if (before) "misc" else item.type)
        // The id is taken from the target folder, so it is unique only within that folder.
        item.id = HTML.getFreeID(invDir)
        item.toJSON(invDir, item.id)
        // Baits and groundbait are merged right after saving, so a new copy of a held name joins
        // the existing file.
        if (item.type == "nazh" || item.type == "prikorm") stack(context, item.type)
    }

    @JvmStatic
    fun serialize(item: InventoryItem, path: String) {
        item.id = HTML.getFreeID(File(path))
        item.toJSON("$path/", item.id)
    }

    @JvmStatic
    fun sorted(invSort: String, list: List<InventoryItem>): List<InventoryItem> {
        // The list's natural ordering reads GameEngine.invsort, so the global is set for the sort
        // and then restored.
        val sort = GameEngine.invsort
        GameEngine.invsort = invSort
        val res = list.sorted()
        GameEngine.invsort = sort
        return res
    }

    @JvmStatic
    fun stack(context: Context, item: String) {
        val invDir = File(File(context.filesDir, "inventory"), item)
        val files = invDir.listFiles()
        if (files.isNullOrEmpty()) return

        val itemsList = ArrayList<InventoryItem>()
        for (f in files) {
            val loadObj = InventoryItem.fromJSON(f) ?: continue
            // The first file read for each name is kept as the stack.
            val idx = itemsList.indexOfFirst { it.name == loadObj.name }
            if (idx != -1) {
                itemsList[idx].apply {
                    // Each later file with the same name adds its prop to that stack, which is
                    // rewritten at once, and the file is then deleted. Files "worm" with prop 5
                    // and "worm" with prop 3 end as one file with prop 8.
                    prop += loadObj.prop
                    toJSON(invDir, id)
                }
                f.delete()
            } else {
                itemsList.add(loadObj)
            }
        }
    }
}

fun packFile(os: ZipOutputStream, file: File) {
    // Absent files are skipped, so optional settings or databases do not break the archive.
    if (!file.exists()) return
    // The entry name is the file's full path, not a relative name.
    os.putNextEntry(ZipEntry(file.path))

    file.inputStream().use { i ->
        val buffer = Buffer()
        buffer.readFrom(i)
        buffer.writeTo(os)
    }
    os.closeEntry()
}

fun ZipOutputStream.packFolder(dir: String) {
    // A path that is not a listable directory throws instead of producing an empty pack.
    val files = File(dir).listFiles() ?: throw IllegalArgumentException("Path is invalid: $dir")
    for (file in files) packFile(this, file)
}

fun packSettingsAndDB(context: Context, os: ZipOutputStream) {
    val sp = HTML.getSharedPrefsPath(context)
    // The prefs path is joined by plain concatenation, so it must already end with a separator.
    packFile(os, File(sp + "settings.xml"))
    packFile(os, File(sp + "weather.xml"))
    packFile(os, File(sp + "quests.xml"))
    packFile(os, File(context.filesDir, "settings.bin"))
    packFile(os, context.getDatabasePath("base.db"))
    packFile(os, context.getDatabasePath("Records.db"))
    packFile(os, context.getDatabasePath("achievements.db"))
    packFile(os, context.getDatabasePath("collections.db"))
    packFile(os, context.getDatabasePath("skills.db"))
    packFile(os, context.getDatabasePath("purchases.db"))
    packFile(os, context.getDatabasePath("prizes.db"))
}
