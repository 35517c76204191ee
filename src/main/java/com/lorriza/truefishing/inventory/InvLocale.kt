/*
 * Translates saved inventory item names between Russian and English, and grants store purchases
 * and rewards. Names takes a snapshot of one language's item string arrays, and initLocale must
 * have filled both namesEn and namesRu before any localize call, because localize casts them with
 * as. localizeItems reads the JSON files under filesDir/inventory/<dir>, maps each name to its
 * match in the other language through getOtherName, and writes the file back. giveItem sends a
 * product id to getMiscItem, to the premium or money tables, or to getItem; getItem and give store
 * the new InventoryItem through Zipper.save. Purchases change GameEngine balance, premium, exp and
 * skill state directly, then log through PurchaseLogger and show a toast.
 */
package com.lorriza.truefishing.inventory

import android.content.Context
import android.content.res.Resources
import android.util.Log
import androidx.core.content.edit
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.quests.NewYearQuest
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min

object InvLocale {
    // Item names per language
    @JvmField var namesEn: Names? = null
    @JvmField var namesRu: Names? = null

    /**
     * getOtherName pairs the two language tables by index, so entry i of an array in one Names
     * must be the same item as entry i of the same array in the other.
     */
    class Names {
        var quest_items_inv: Array<String>
        var tour_items_inv: Array<String>

        var ud_names: Array<String>
        var ud_spin_names: Array<String>
        var cat_names: Array<String>
        var les_names: Array<String>
        var hook_names: Array<String>
        var spin_names: Array<String>
        var bait_names: Array<String>
        var misc_items: Array<String>
        var prikorm_names: Array<String>
        var prop_adds: Array<String>

        constructor(res: Resources) {
            this.quest_items_inv = res.getStringArray(R.array.quest_items_inv)
            // This table is loaded from item_random_names, and localize uses it as a fallback for
            // gear names.
            this.tour_items_inv = res.getStringArray(R.array.item_random_names)
            this.ud_names = res.getStringArray(R.array.ud_names)
            this.ud_spin_names = res.getStringArray(R.array.ud_spin_names)
            this.cat_names = res.getStringArray(R.array.cat_names)
            this.les_names = res.getStringArray(R.array.les_names)
            // Hooks and baits are loaded from cruk_names and nazh_names, matching the "cruk" and
            // "nazh" item types that localize switches on.
            this.hook_names = res.getStringArray(R.array.cruk_names)
            this.spin_names = res.getStringArray(R.array.spin_names)
            this.bait_names = res.getStringArray(R.array.nazh_names)
            this.misc_items = res.getStringArray(R.array.misc_items)

            // Groundbait names are followed by the location names in quotes. The last groundbait
            // slot is then replaced with ugmp. Example: 3 groundbaits and 2 locations give 5
            // entries, and index 2 becomes ugmp. The quotes match the names that getItem builds
            // for gmp tags, so localize can map those too.
            val prikorm_names = res.getStringArray(R.array.prikorm_names)
            val loc_names = res.getStringArray(R.array.loc_names)
            // The location names are quoted in place: j is the index and i the original text.
            for ((j, i) in loc_names.withIndex())
                loc_names[j] = "\"$i\""
            this.prikorm_names = prikorm_names + loc_names
            this.prikorm_names[prikorm_names.size - 1] = res.getString(R.string.ugmp)

            // The order is kilograms, then pieces; localize matches units by the same index in
            // both languages.
            this.prop_adds = arrayOf(res.getString(R.string.kg), res.getString(R.string.pcs))
        }
    }

    /**
     * For "invsets" nothing is listed from disk, because the sets come from GameEngine. For every
     * other dir, a missing or empty folder (listFiles returns null or an empty array) returns
     * before any work.
     */
    fun localizeItems(dir: String) {
        val path = App.INSTANCE.applicationContext.filesDir.path + "/inventory/" + dir
        val invsets = dir == "invsets"
        val files = if (invsets) null else File(path).listFiles()
        if (!invsets && files.isNullOrEmpty()) return

        when (dir) {
            "sadok" -> {
                // Fish names come from the fishes table as parallel Russian and English arrays; a
                // null cursor ends the call.
                val cursor = DB.query(App.INSTANCE.fishesDB, "fishes", arrayOf("names_ru", "names_en")) ?: return
                val namesRu = Array(cursor.count) { "" }
                val namesEn = Array(cursor.count) { "" }
                // The loop reads a row before it moves, so it needs the cursor to already sit on
                // the first row when DB.query returns it.
                for (i in 0 until cursor.count) {
                    namesRu[i] = cursor.getString(0)
                    namesEn[i] = cursor.getString(1)
                    cursor.moveToNext()
                }
                cursor.close()

                // files is non-null here because dir is not "invsets" and the early return ruled
                // out null.
                for (file in files!!) {
                    // Only the name and weight fields are read from each file to build the Fish
                    // that is written back.
                    val fish = Item.getJSON(file)?.let {
                        val name = it.optString("name")
                        Fish(0, it.optInt("weight"), name)
                    }
                    if (fish != null) {
                        fish.name = getOtherName(fish.name, namesRu, namesEn)
                        fish.toJSON(file)
                    }
                }
            }
            "invsets" -> {
                // This branch needs both name tables loaded, since it casts namesRu and namesEn
                // directly. Sets are serialized with indexes 1 and 2, and baits are written to
                // nazh1.json and nazh2.json.
                val invSets = GameEngine.invSets
                val baits = GameEngine.baits

                val set1 = invSets.first
                localize(set1)
                set1.serialize(1, path)
                val set2 = invSets.second
                localize(set2)
                set2.serialize(2, path)

                val bait1 = baits.first
                if (bait1 != null) {
                    bait1.name = getOtherName(bait1.name,
                        (namesRu as Names).bait_names, (namesEn as Names).bait_names)
                    bait1.toJSON(path, "nazh1.json")
                }
                val bait2 = baits.second
                if (bait2 != null) {
                    bait2.name = getOtherName(bait2.name,
                        (namesRu as Names).bait_names, (namesEn as Names).bait_names)
                    bait2.toJSON(path, "nazh2.json")
                }
            }
            else -> {
                // Any other folder holds plain InventoryItem files; a file that fails to parse is
                // skipped.
                for (file in files!!) {
                    val item = InventoryItem.fromJSON(file)
                    if (item != null) {
                        localize(item)
                        item.toJSON(file)
                    }
                }
            }
        }
    }

    /**
     * Looks the name up in arr1 first, then in arr2, and returns the entry at the same index in
     * the other array. Example: arr1 ["Щука"] and arr2 ["Pike"] turn "Pike" into "Щука". An
     * unknown name comes back unchanged. With duplicates, the first match wins, and both arrays
     * must be the same length.
     */
    fun getOtherName(name: String, arr1: Array<String>, arr2: Array<String>): String {
        var i = arr1.indexOf(name)
        if (i != -1) return arr2[i]
        i = arr2.indexOf(name)
        return if (i != -1) arr1[i] else name
    }

    /**
     * A null name is interpolated as the text "null".
     */
    fun withStoreName(name: String?, rbk: Boolean): String {
        val store = if (rbk) "Robokassa" else "Google Play"
        return "$name ($store)"
    }

    fun addMoney(money: Int) {
        GameEngine.balance += money
        GameEngine.onUpdateProperties()
    }

    /**
     * Extends the premium expiry, counting from now when premium is not active and from the
     * current expiry otherwise. Example: 3 days adds 259200000 ms. Settings.save persists the new
     * value.
     */
    fun addPremium(c: Context, days: Int) {
        val time = TimeUnit.DAYS.toMillis(days.toLong())

        if (!GameEngine.isPremium())
            GameEngine.premium_before = System.currentTimeMillis()
        GameEngine.premium_before += time

        Settings.save(c)
    }

    /**
     * Each piece adds 300 exp and 2500 money, so 2 pieces give 600 and 5000. An id from addPieces
     * of 36 or more marks quest file -10.bin as VIEW and grants item -43, but only if that file
     * deserializes. A lower id generates the next quest instead.
     */
    fun addPuzzlePiece(c: Context, `val`: Int) {
        val id = QuestBase.addPieces(c, `val`)
        GameEngine.exp += 300 * `val`
        GameEngine.balance += 2500 * `val`
        GameEngine.recalcExp(true)
        AchievementsHandler.checkMoney(c)
        Settings.save(c)

        if (id >= 36) {
            val q = File("${c.filesDir}/quests/-10.bin").let { f ->
                Quest.deserialize(f)?.also {
                    it.status = "VIEW"
                    it.serialize(f)
                }
            }

            if (q != null) QuestBase.giveItem(c, -43)
        } else {
            QuestBase.generateQuest(c)
        }
    }

    /**
     * purchase decides whether the shared sendPurchase call at the end runs. The money and getItem
     * paths log by themselves and clear it.
     */
    fun giveItem(c: Context, id: String, rbk: Boolean) {
        val name: String?
        var purchase = true

        if (id == "skills_reset") {
            // The reset hands back one skill point per level before the skills are cleared.
            GameEngine.skill_points = GameEngine.level
            Settings.save(c)
            Skills.resetSkills(c)
            name = c.getString(R.string.skill_reset)
        } else if (id == "clan_create" || id == "clan_edit_tag" || id == "clan_edit_tag_color") {
            // Clan purchases only set a boolean flag, keyed by the product id, in the "settings"
            // preferences.
            c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit {
                putBoolean(id, true)
            }
            name = HTML.getString(c.resources, id)
        } else {
            // getMiscItem returns null only for ids it does not handle. Any non-null result means
            // it has already granted the goods, and only the display name is looked up here.
            val item = getMiscItem(c, id, rbk)
            if (item != null) {
                val ids = HTML.getStringArray(c, R.array.misc_ids)
                val names = HTML.getStringArray(c, R.array.misc_names)
                val ids2 = c.resources.getStringArray(R.array.event_misc_ids)
                val names2 = c.resources.getStringArray(R.array.event_misc_names)

                // The misc and event id lists are joined, and so are their name lists, keeping the
                // indexes aligned. Example: 10 misc ids and a match at position 1 of the event ids
                // give i = 11, which is names2[1].
                val i = (ids + ids2).indexOf(id)
                if (i != -1) {
                    name = (names + names2)[i]
                } else {
                    val sets_ids = c.resources.getStringArray(R.array.sets_ids)
                    val j = sets_ids.indexOf(id)
                    // The goods are already granted at this point, but an id with no name reports
                    // an error and returns before the log and the toast.
                    if (j == -1) {
                        HTML.report(Resources.NotFoundException(id))
                        return
                    }
                    name = c.resources.getStringArray(R.array.sets_names)[j]
                }
            } else if (id in HTML.getStringArray(c, R.array.premium_ids)) {
                // The day count is the text after the first underscore, so "premium_7" gives 7
                // days. With no underscore, the whole id is parsed, and toInt throws
                // NumberFormatException.
                val d = id.substringAfter('_', id).toInt()
                addPremium(c, d)
                name = c.getString(R.string.premium_account, HTML.getQuantity(c, R.plurals.days, d))
            } else {
                // getItem reports the purchase itself
                purchase = false
                // money_ids, money_props and money_names are parallel arrays. This path logs the
                // purchase itself, together with the new balance.
                val igames = c.resources.getStringArray(R.array.money_ids)
                val i = igames.indexOf(id)
                if (i != -1) {
                    val value = c.resources.getIntArray(R.array.money_props)[i]
                    addMoney(value)
                    AchievementsHandler.checkMoney(c)
                    name = c.resources.getStringArray(R.array.money_names)[i]
                    PurchaseLogger.sendPurchase(c, withStoreName(name, rbk), balance = GameEngine.balance)
                } else {
                    name = getItem(c, id, rbk, false).name
                }
            }
        }

        if (purchase)
            PurchaseLogger.sendPurchase(c, withStoreName(name, rbk))

        val fmt = c.getString(R.string.shop_buy_toast, name)
        HTML.showShortToast( c, fmt, false)
    }

    /**
     * The tag prefix selects the id, name and prop arrays and the units. gmp tags take their name
     * from loc_names, using the number after the underscore, and their prop from the "gmp" entry
     * of the groundbait tables.
     */
    fun getItem(c: Context, tag: String, rbk: Boolean, silent: Boolean): InventoryItem {
        val name: String
        val res: Int
        val namesRes: Int
        val propsRes: Int
        val units: String?
        val type: String

        val gmp = tag.startsWith("gmp")

        if (tag.startsWith("ud")) {
            units = c.getString(R.string.kg)
            res = R.array.ud_ids
            namesRes = R.array.ud_names
            propsRes = R.array.ud_props
        } else if (tag.startsWith("spin")) {
            units = c.getString(R.string.kg)
            res = R.array.ud_spin_ids
            namesRes = R.array.ud_spin_names
            propsRes = R.array.ud_spin_props
        } else if (tag.startsWith("cat")) {
            units = " %"
            res = R.array.cat_ids
            namesRes = R.array.cat_names
            propsRes = R.array.cat_props
        } else if (tag.startsWith("les")) {
            units = c.getString(R.string.kg)
            res = R.array.les_ids
            namesRes = R.array.les_names
            propsRes = R.array.les_props
        } else if (tag != "prikorm" && !gmp) {
            units = null
            res = 0
            namesRes = 0
            propsRes = 0
        } else {
            namesRes = if (gmp) R.array.loc_names else R.array.prikorm_names
            units = c.getString(R.string.pcs)
            res = R.array.prikorm_ids
            propsRes = R.array.prikorm_props
        }

        val id = HTML.getStringArray(c, res)
        // A gmp tag is always looked up as the fixed "gmp" entry in prikorm_ids; any other tag is
        // looked up as itself.
        val i = id.indexOf(if (gmp) "gmp" else tag)

        if (gmp) {
            type = "prikorm"
            // Example: "gmp_2" takes loc_names[2] and wraps it in quotes, the same form that Names
            // stores. With no underscore, the default "0" selects index 0.
            name = c.resources.getStringArray(namesRes)[tag.substringAfter('_', "0").toInt()].let { "\"$it\"" }
        } else {
            // "spin…" becomes ud_spin, "ud1500" becomes ud, and any other tag keeps the text
            // before its first underscore, so "les_2000" becomes "les".
            type = when {
                tag.startsWith("spin") -> "ud_spin"
                tag == "ud1500" -> "ud"
                else -> tag.substringBefore('_')
            }
            name = c.resources.getStringArray(namesRes)[i]
        }

        // The prop value shares the index of the id match.
        val p = c.resources.getIntArray(propsRes)[i]

        val item = InventoryItem(p, type, name, units)
        // Gear with a prop of 6000 or more, or a cat of 600 or more, gets the extra "lake" prop.
        // The ud_6000 and cat_600 pieces of set_terex meet this limit.
        if (p >= 6000 || (type == "cat" && p >= 600))
            item.extra_props["lake"] = 0.0

        Zipper.save(c, item, false)

        // Sets call this silently, so the set is logged once by giveItem and not once per piece.
        if (!silent) {
            // ud, cat and les names get the localized type_<type> word in front; gmp names get a
            // fixed prefix, and other types use the bare name.
            val fmt = when (item.type) {
                "ud", "cat", "les" -> {
                    val s = "type_${item.type}".let { HTML.getString(c.resources, it) }
                    "$s $name"
                }
                else -> if (gmp) "ГМП $name" else name
            }
            PurchaseLogger.sendPurchase(c, withStoreName(fmt, rbk))
        }

        return item
    }

    /**
     * Returns null when the id is not one of these products. Otherwise it returns the last item or
     * quest it produced, or Unit for grants that yield no single object. Callers only test the
     * result for null.
     */
    fun getMiscItem(c: Context, id: String, rbk: Boolean): Any? {
        when (id) {
            "reinforce_kit_set_5" -> {
                for (i in 0..4)
                    give(c, "reinforce_kit", 10)
            }
            "reinforce_kit" -> {
                return give(c, id, 10)
            }
            "set_baikal" -> {
                // Each set grants three pieces silently and returns the line, the last piece, as
                // its result.
                getItem(c, "ud_2000", rbk, true)
                getItem(c, "cat_300", rbk, true)
                return getItem(c, "les_2000", rbk, true)
            }
            "set_ladoga" -> {
                getItem(c, "ud_1500", rbk, true)
                getItem(c, "cat_250", rbk, true)
                return getItem(c, "les_1500", rbk, true)
            }
            "set_victoria" -> {
                getItem(c, "ud_500", rbk, true)
                getItem(c, "cat_150", rbk, true)
                return getItem(c, "les_500", rbk, true)
            }
            "set_neva" -> {
                getItem(c, "ud_1000", rbk, true)
                getItem(c, "cat_200", rbk, true)
                return getItem(c, "les_1000", rbk, true)
            }
            "set_barguzine" -> {
                getItem(c, "ud_300", rbk, true)
                getItem(c, "cat_100", rbk, true)
                return getItem(c, "les_300", rbk, true)
            }
            "set_sarma" -> {
                getItem(c, "ud_100", rbk, true)
                getItem(c, "cat_50", rbk, true)
                return getItem(c, "les_100", rbk, true)
            }
            "set_terex" -> {
                getItem(c, "ud_6000", rbk, true)
                getItem(c, "cat_600", rbk, true)
                return getItem(c, "les_6000", rbk, true)
            }
            "set_andromeda" -> {
                getItem(c, "ud_3000", rbk, true)
                getItem(c, "cat_400", rbk, true)
                return getItem(c, "les_3000", rbk, true)
            }
            "set_sapphire" -> {
                getItem(c, "ud_4000", rbk, true)
                getItem(c, "cat_500", rbk, true)
                return getItem(c, "les_4000", rbk, true)
            }
            "money_card" -> {
                // Draws gauss × 66666.67 + 100000 and redraws until the value lies between 100000
                // and 300000. Example: 0.5 gives 133333 and is kept, while -0.1 gives 93333 and is
                // drawn again.
                val avg = 200000.0
                val delta = avg / 3
                // Gaussian amount, resampled until it lies within 100000..300000
                var sum: Int
                do {
                    sum = (Random.impl.nextGaussian() * delta + avg - 100000.0).toInt()
                } while (100000 > sum || sum > 300000)

                GameEngine.balance += sum
                GameEngine.onUpdateProperties()

                val card = Cards.getCardID(70, 20)
                Cards.addCard(c, card)
                // Card ids are 1-based, so id 1 maps to card_names[0].
                val name = c.resources.getStringArray(R.array.card_names)[card - 1]
                HTML.showShortToast(
                    c, c.getString(R.string.card_given, name), false)
            }
            "echo" -> {
                // The plain echo product also switches the echo type to premium and grants the
                // premium echo item.
                GameEngine.echo_type = "premium"
                return give(c, "echo_premium", 0)
            }
            "echo_premium" -> {
                GameEngine.echo_type = "premium"
                return give(c, id, 0)
            }
            "pack_1" -> {
                addMoney(100000)
                addPremium(c, 1)
            }
            "pack_2" -> {
                addMoney(1500000)
                addPremium(c, 7)
            }
            "pack_3" -> {
                addMoney(2500000)
                addPremium(c, 30)
            }
            "puzzle_piece" -> {
                addPuzzlePiece(c, 1)
            }
            "quest_words" -> {
                val pref = c.getSharedPreferences("quests", Context.MODE_PRIVATE)
                pref.edit {
                    // The counter starts from 1 when it is missing, so the first purchase stores
                    // 3.
                    putInt("words", pref.getInt("words", 1) + 2)
                }

                return NewYearQuest.generateQuest(c)
            }
            "treasure_autumn",
            "treasure_new_year",
            "treasure_spring",
            "treasure_summer",
            "treasure_army",
            "treasure_anniversary" -> {
                return give(c, id, 0)
            }
            "money_bronze" -> {
                // Each money tier adds its money and five keys of the same tier.
                addMoney(500000)
                for (i in 0..4)
                    give(c, "key_bronze", 0)
            }
            "money_silver" -> {
                addMoney(1000000)
                for (i in 0..4)
                    give(c, "key_silver", 0)
            }
            "money_gold" -> {
                addMoney(2000000)
                for (i in 0..4)
                    give(c, "key_gold", 0)
            }
            "repair_kit_set_5" -> {
                for (i in 0..4)
                    give(c, "repairkit_big", 150)
            }
            "repair_kit_univ" -> {
                return give(c, "repairkit_big", 150)
            }
            "key_bronze",
            "key_silver",
            "key_gold" -> {
                // Single key products grant three keys of that tier.
                for (i in 0..2)
                    give(c, id, 0)
            }
            "key_set" -> {
                give(c, "key_bronze", 0)
                give(c, "key_silver", 0)
                return give(c, "key_gold", 0)
            }
            "key_set_3",
            "key_set_5" -> {
                // key_set_3 and key_set_5 both grant three keys of each tier.
                for (i in 0..2) {
                    give(c, "key_bronze", 0)
                    give(c, "key_silver", 0)
                    give(c, "key_gold", 0)
                }
            }
            "treasure_gold" -> {
                give(c, "key_gold", 0)
                return give(c, id, 0)
            }
            "flake_gold_3" -> {
                val path = "${c.filesDir}/quests/"
                // Visits quest files -6, -7 and -8. Each active quest gains 3 progress, capped at
                // its target, and is marked COMPLETE when it reaches it. Example: 8 of 10 becomes
                // 10. A gold flake is granted on every pass, three in all, whether a quest was
                // found or not.
                for (i in -6 downTo -8) {
                    File(path + i + ".bin").let { f ->
                        Quest.deserialize(f)?.also { q ->
                            if (q.active()) {
                                val v = q.numbersC[0].toInt()
                                val vQ = q.numbersQ[0].toInt()
                                q.numbersC[0] = (min(v + 3, vQ)).toString()
                                if (q.numbersC[0].toInt() == vQ)
                                    q.status = "COMPLETE"
                                q.serialize(f)
                            }
                        }
                    }
                    give(c, "flake_gold", 0)
                }
            }
            "mod_10" -> {
                return give(c, "modifier", 10)
            }
            "mod_20" -> {
                return give(c, "modifier", 20)
            }
            else -> return null
        }

        // Unit tells the caller the id was handled even though no item is returned.
        return Unit
    }

    /**
     * Maps each id to a fixed index in misc_items; percent-valued items use second argument 1 and
     * units " %". An unknown id is logged with Log.wtf and returns null without saving.
     */
    fun give(c: Context, id: String, `val`: Int): InventoryItem? {
        val names = HTML.getStringArray(c, R.array.misc_items)

        val item: InventoryItem = when (id) {
            "treasure_bronze" -> InventoryItem(`val`, 0, id, names[0], "")
            "treasure_silver" -> InventoryItem(`val`, 0, id, names[1], "")
            "treasure_gold" -> InventoryItem(`val`, 0, id, names[2], "")
            "key_bronze" -> InventoryItem(`val`, 0, id, names[3], "")
            "key_silver" -> InventoryItem(`val`, 0, id, names[4], "")
            "key_gold" -> InventoryItem(`val`, 0, id, names[5], "")
            "modifier" -> InventoryItem(`val`, 1, id, names[6], " %")
            "repairkit" -> InventoryItem(`val`, 1, id, names[7], " %")
            "repairkit_big" -> InventoryItem(`val`, 1, id, names[8], " %")
            "shoe" -> InventoryItem(`val`, 0, id, names[9], "")
            "tincan" -> InventoryItem(`val`, 0, id, names[10], "")
            "echo_stock" -> InventoryItem(`val`, 0, id, names[11], "")
            "echo_pro" -> InventoryItem(`val`, 0, id, names[12], "")
            "echo_premium" -> InventoryItem(`val`, 0, id, names[13], "")
            "rightshoe" -> InventoryItem(`val`, 0, id, names[14], "")
            "present_small" -> InventoryItem(`val`, 0, id, names[15], "")
            "present_medium" -> InventoryItem(`val`, 0, id, names[16], "")
            "present_big" -> InventoryItem(`val`, 0, id, names[17], "")
            "flake_gold" -> InventoryItem(`val`, 0, id, names[18], "")
            "treasure_new_year" -> InventoryItem(`val`, 0, id, names[19], "")
            "treasure_army" -> InventoryItem(`val`, 0, id, names[20], "")
            "treasure_spring" -> InventoryItem(`val`, 0, id, names[21], "")
            "treasure_anniversary" -> InventoryItem(`val`, 0, id, names[22], "")
            "treasure_summer" -> InventoryItem(`val`, 0, id, names[23], "")
            "treasure_autumn" -> InventoryItem(`val`, 0, id, names[24], "")
            "treasure_daily" -> InventoryItem(`val`, 0, id, names[25], "")
            "treasure_weekly" -> InventoryItem(`val`, 0, id, names[26], "")
            "encyclopedia" -> InventoryItem(`val`, 0, id, names[27], "")
            "premium" -> {
                // Keeps only the plural unit word, so "7 days" becomes "days".
                val name = HTML.getQuantity(c, R.plurals.days, `val`).substringAfter(' ')
                InventoryItem(`val`, 1, id, names[28], name)
            }
            "pearl" -> InventoryItem(`val`, 0, id, names[29], "")
            "ribbon" -> InventoryItem(`val`, 0, id, names[30], "")
            "reinforce_kit" -> InventoryItem(`val`, 1, id, names[31], " %")
            else -> return null.also { Log.wtf("InventoryItem.give", id) }
        }

        Zipper.save(c, item, true)

        return item
    }

    /**
     * Reads the app's current resources, so the locale must already be set to lang. Any value
     * other than "en" or "ru" changes nothing.
     */
    fun initLocale(lang: String) {
        val res = App.INSTANCE.applicationContext.resources

        if (lang == "en") namesEn = Names(res)
        if (lang == "ru") namesRu = Names(res)
    }

    /**
     * Uses the table pair for the item's type and falls back to misc_items for other types. For
     * gear types that stay unchanged, it also tries the tour names and then the quest names.
     */
    fun localize(item: InventoryItem) {
        val old = item.name
        val en = namesEn as Names
        val ru = namesRu as Names
        val arrays = when (item.type) {
            "spin" -> ru.spin_names to en.spin_names
            "prikorm" -> ru.prikorm_names to en.prikorm_names
            "ud" -> ru.ud_names to en.ud_names
            "cat" -> ru.cat_names to en.cat_names
            "les" -> ru.les_names to en.les_names
            "cruk" -> ru.hook_names to en.hook_names
            "nazh" -> ru.bait_names to en.bait_names
            "ud_spin" -> ru.ud_spin_names to en.ud_spin_names
            else -> ru.misc_items to en.misc_items
        }

        item.name = getOtherName(item.name, arrays.first, arrays.second)
        if (item.name == old && item.type in arrayOf("ud", "ud_spin", "cat", "les")) {
            item.name = getOtherName(item.name,
                    ru.tour_items_inv, en.tour_items_inv)
            if (item.name == old)
                item.name = getOtherName(item.name,
                        ru.quest_items_inv, en.quest_items_inv)
        }

        // Empty units and percent units are left as they are. Each index is checked against the
        // Russian entry first, then the English one, and a match by suffix is replaced with the
        // entry of the other language.
        if (item.prop_add.isNotEmpty() && !item.prop_add.endsWith('%')) {
            val prop = item.prop_add

            for (i in ru.prop_adds.indices) {
                val s = en.prop_adds[i]
                val s2 = ru.prop_adds[i]

                if (s2.endsWith(prop)) {
                    item.prop_add = s
                    break
                } else if (s.endsWith(prop)) {
                    item.prop_add = s2
                    break
                }
            }
        }
    }

    /**
     * Null parts of the set are skipped; each present part is localized in place.
     */
    fun localize(set: InventorySet) {
        set.rod?.also { localize(it) }
        set.reel?.also { localize(it) }
        set.line?.also { localize(it) }
        set.hook?.also { localize(it) }
    }
}
