/*
 * Keeps the quest files in the app's files directory in step with the bundled quests.db, and
 * builds generated quests and their rewards. checkBaseVersion calls copyQuestsToFiles, which
 * passes each database row to writeQuest. writeQuest merges the row with any progress already
 * saved in that quest's file, migrates fish order for old saves, and serializes the result. The
 * "puzzle_pieces" entry in the "quests" preferences is shared: addPieces writes it, and
 * getPuzzleImage reads it to decide which picture cells to reveal. GameEngine.last_gen limits
 * generateDailyQuest to one new daily quest per calendar day.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.edit
import com.lorriza.truefishing.ActQuestDescription
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.initQuestsLocale
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.quests.QuestItems.Item
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.Random
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TreeSet

/**
 * Holds no instance state; every member sits in the companion and is exposed statically where Java
 * callers need it.
 */
internal abstract class QuestBase {

    companion object {
        /**
         * Quest ids whose saved per-fish progress is reordered by writeQuest when the saves come
         * from quest base version 837 or older.
         */
        val BROKEN_QUESTS = intArrayOf(9, 11, 25, 26, 31, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99)

        @JvmStatic
        @JvmOverloads
        fun copyQuestsToFiles(file: File?, version: Int = 899): Boolean {
            // "12.bin" yields "12", which both picks the database row and is checked below; a name
            // whose part before the extension is not a number makes toInt throw
            // NumberFormatException.
            val limit = file?.name?.run { substringBeforeLast(".") }
            // A null file means every row is copied; a file named "0.bin", the daily quest, makes
            // the method return false without touching the database.
            if (limit == null || limit.toInt() >= 1) {
                val a = App.INSTANCE
                val result = DBHelper(a, "quests.db", 1).writableDatabase?.use { db ->
                    DB.query(db, "quests", null, limit?.let { "id = $it" }, null, null)?.use {
                        // When all rows are copied, files are named by cursor position from 1, not
                        // by the row's id column.
                        if (file == null)
                            for (i in 1..it.count) {
                                it.writeQuest(File(a.filesDir.toString() + "/quests/" + i + ".bin"), a.lang, version)
                                it.moveToNext()
                            }
                        else
                            it.writeQuest(file, a.lang, version)
                        // Gives the use block a non-null value, so a non-null result shows that
                        // both the database and the cursor were opened.
                        Unit
                    }
                }
                return result != null
            }
            return false
        }

        /**
         * Copies the quests of quests.db to files when the stored quest base version is older than
         * the current one, 899, or when there is no quest file yet.
         */
        @JvmStatic
        fun checkBaseVersion(ctx: Context) {
            val prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val version = prefs.getInt("quest_base_version", 0)
            if (version < 899) {
                // The new version is stored only after a successful copy, so a failed copy is
                // retried on the next call.
                if (copyQuestsToFiles(null, version)) prefs.edit { putInt("quest_base_version", 899) }
            } else if (File(ctx.filesDir, "quests").list().isNullOrEmpty()) copyQuestsToFiles(null)
        }

        /** Renames the saved quests into the current language. */
        @JvmStatic
        fun localize(app: App) = app.initQuestsLocale()

        /**
         * Reads the cursor's current row, expecting the id in column 0 and localized columns
         * suffixed with lang, such as "name_en".
         */
        fun Cursor.writeQuest(file: File, lang: String, version: Int) {
            val q = Quest().apply {
                id = getInt(0)
                try {
                    npc_name = getString(getColumnIndex("npc_name_$lang"))
                    name = getString(getColumnIndex("name_$lang"))
                    descr = getString(getColumnIndex("description_$lang"))
                    type = getString(getColumnIndex("type"))
                    prev_id = getInt(getColumnIndex("last_q"))
                    loc_id = getInt(getColumnIndex("loc_id"))
                    weightQ = getString(getColumnIndex("weights")).split(",").toTypedArray()
                    numbersQ = getString(getColumnIndex("numbers")).split(",").toTypedArray()
                    fish_idQ = getString(getColumnIndex("fish_types")).split(",").toTypedArray()
                    item_id = getInt(getColumnIndex("pr_id"))
                    exp = getInt(getColumnIndex("exp"))
                    money = getInt(getColumnIndex("money"))
                    lvl = getInt(getColumnIndex("need_lvl"))
                } catch (e: NullPointerException) {
                    HTML.report(IllegalStateException("Квест $id битый", e))
                    return
                }
            }
            if (file.exists()) {
                val saved: Quest? = Quest.deserialize(file)
                if (saved == null)
                    q.reset()
                else {
                    // Saves in any other status keep their file unchanged, because the method
                    // returns before serialize.
                    if (saved.status != "ACTIVE" && saved.status != "INACTIVE") return
                    // The definition fields come fresh from the database, while status and
                    // progress come from the save.
                    q.apply {
                        status = saved.status
                        weightC = saved.weightC
                        numbersC = saved.numbersC
                    }
                    if (version <= 837 && q.id in BROKEN_QUESTS) {
                        // sort the fish ids and reorder the targets and progress to match them
                        val qIDs = q.fish_idQ.map { it.toInt() }.sorted().map { it.toString() }.toTypedArray()
                        // Types ending in "w" and the per-fish counts ("vid_col", "spin_vid_col")
                        // get their arrays reordered. "vid_w" keeps only its weight arrays in step.
                        if (q.type.endsWith("w") || q.type.endsWith("vid_col")) {
                            if (q.type != "vid_w") {
                                // Indexes are looked up in the old fish_idQ. With fish_idQ
                                // ["12","3"] and numbersQ ["5","8"], sorting gives ["3","12"] and
                                // numbersQ becomes ["8","5"].
                                q.numbersQ = qIDs.map { q.numbersQ[q.fish_idQ.indexOf(it)] }.toTypedArray()
                                q.numbersC = qIDs.map { q.numbersC[q.fish_idQ.indexOf(it)] }.toTypedArray()
                            }
                            q.weightQ = qIDs.map { q.weightQ[q.fish_idQ.indexOf(it)] }.toTypedArray()
                            q.weightC = qIDs.map { q.weightC[q.fish_idQ.indexOf(it)] }.toTypedArray()
                        }
                        // Assigned only after the per-fish arrays are remapped, because the
                        // lookups above need the old order.
                        q.fish_idQ = qIDs
                    }
                }
            } else
                q.reset()
            q.serialize(file)
        }

        /**
         * Marks the quest not started and sizes each progress array to its target array, with
         * every element "0".
         */
        fun Quest.reset() {
            status = "INACTIVE"
            weightC = Array(weightQ.size) { "0" }
            numbersC = Array(numbersQ.size) { "0" }
        }

        fun generateDailyQuest(a: Context) {
            val f = File("${a.filesDir}/quests/0.bin")
            // Without an existing file, a quest is always generated and last_gen is not updated.
            if (f.exists()) {
                val e = GameEngine
                val c = GregorianCalendar()
                c.set(Calendar.HOUR_OF_DAY, 0)
                c.set(Calendar.MINUTE, 0)
                c.set(Calendar.SECOND, 0)
                c.set(Calendar.MILLISECOND, 0)
                // Both cur and last_gen hold local midnights, so on the same day their quotients
                // by the milliseconds in a day are equal and generation stops.
                val cur = c.timeInMillis
                if (cur / (1000 * 60 * 60 * 24) - e.last_gen / (1000 * 60 * 60 * 24) == 0L) return
                e.last_gen = cur
                Settings.save(a)
            }
            val quest = Quest().apply {
                npc_name = ""; prev_id = 0; loc_id = -1
                numbersC = arrayOf("0"); numbersQ = arrayOf("0")
                weightC = arrayOf("0"); weightQ = arrayOf("0")
                fish_idQ = arrayOf("0")
                item_id = -1
                lvl = 0; status = "ACTIVE"; id = 0
                name = a.getString(R.string.quest_daily)
                descr = a.getString(R.string.quest_daily_description)
                // -38 matches the giveItem branch that gives "treasure_daily".
                money = -38
            }
            val id = CustomQuest.generateFishID(a)
            // x runs from 5 to 10, and exp is 15 per fish; for example, x = 7 gives 105.
            val x = 5 + Random.nextInt(6)
            quest.apply {
                type = "vid_col"
                numbersQ[0] = x.toString()
                fish_idQ[0] = id.toString()
                exp = x * 15
            }
            quest.serialize(f)
        }

        fun generateQuest(a: Context): Quest {
            val q = Quest().apply {
                npc_name = ""; prev_id = 0; loc_id = -1
                numbersC = arrayOf("0"); numbersQ = arrayOf("0")
                weightC = arrayOf("0"); weightQ = arrayOf("0")
                fish_idQ = arrayOf("0")
                item_id = -1
                lvl = 0; status = "ACTIVE"; id = Quest.PUZZLE
                name = a.getString(R.string.quest_puzzle_title)
                descr = a.getString(R.string.quest_puzzle_description)
                type = "vid_col"
            }
            q.numbersC = arrayOf("0", "0", "0")
            // Each count is between 10 and 24. The counts are drawn per position, so pairing them
            // with the sorted fish ids below is still random.
            q.numbersQ = Array(3) { Random.nextInt(10, 25).toString() }
            val avIDs = getAvailableIDs(a, false, false)
            val fish_ids = TreeSet<Int>()
            // Rerolls duplicates, so the available list needs at least three distinct ids to
            // finish.
            for (i in 0 until 3) {
                var r = avIDs.random(Random)
                while (r in fish_ids)
                    r = avIDs.random(Random)
                fish_ids.add(r)
            }
            q.fish_idQ = fish_ids.map { it.toString() }.toTypedArray()
            // Counts of 12, 20 and 15 give 20 × 47 = 940 exp.
            q.exp = 20 * q.numbersQ.sumOf { it.toInt() }
            // -43 matches the giveItem branch for Item.Puzzle.
            q.money = -43
            q.serialize(a)
            return q
        }

        fun getPuzzleImage(a: ActQuestDescription): Bitmap? {
            val h = AssetsHelperImpl.getInstance()
            // Canvas needs a mutable bitmap to draw on, so the shared decoding options are
            // switched on here and back off on both return paths.
            h.opts.inMutable = true
            val bres = h.getBitmap("puzzle/puzzle.jpg")
            val back = h.getBitmap("puzzle/back.jpg")
            val border = h.getBitmap("puzzle/border.png")
            if (bres == null || back == null || border == null) {
                h.opts.inMutable = false
                return null
            }
            val ids = a.getSharedPreferences("quests", 0).getString("puzzle_pieces", null)
                    ?.split(",")?.map { it.toInt() } ?: emptyList()
            // Piece ids run from 1 to 36, and piece n sets b[n - 1]; an id outside that range
            // throws.
            val b = BooleanArray(36)
            ids.forEach { b[it - 1] = true }
            val paint = Paint()
            val c = Canvas(border)
            c.drawBitmap(bres, 0f, 0f, paint)
            for (i in 0 until 36) {
                if (!b[i])
                    // Cells form a 6×6 grid of 200 px squares; piece 8 (i = 7) is at column 1 and
                    // row 1, that is x = 200 and y = 200.
                    c.drawBitmap(back, (i % 6 * 200).toFloat(), (i / 6 * 200).toFloat(), paint)
            }
            h.opts.inMutable = false
            return border
        }

        @Suppress("unused")
        fun addPieces(a: Context, count: Int): Int {
            val p = a.getSharedPreferences("quests", 0)
            val ids = ArrayList<Int>()
            p.getString("puzzle_pieces", null)?.split(",")?.forEach { ids.add(it.toInt()) }
            // Holds the still-hidden pieces, so each draw picks a new one without repeats.
            val all = (1..36).toMutableList().also { it.removeAll(ids.toSet()) }
            repeat(count) {
                if (ids.size == 36) return@repeat
                val r = all.random(Random)
                ids.add(r)
                all.remove(r)
            }
            p.edit {
                putInt("puzzle_count", ids.size)
                val s = ids.joinToString(",")
                putString("puzzle_pieces", s)
            }
            return ids.size
        }

        @Suppress("SameParameterValue")
        fun getAvailableIDs(a: Context, removeSpinJigProhibited: Boolean,
                            strong: Boolean): ArrayList<Int> {
            val avIDs = CustomQuest.getAvailable(a)
            if (!removeSpinJigProhibited) return avIDs.filterNotTo(ArrayList(), CustomQuest::exclude)
            val ids = avIDs.sorted().filterNot {
                if (strong) it in intArrayOf(11, 75, 85, 105, 111, 122, 185, 205, 246, 247, 262, 276, 286, 302)
                        || it in 189..202 || it in 212..225 else it in 212..225
            }.toIntArray()
            // one flag per remaining fish: whether its spin_types column is set
            val spin_types = DB.query(App.fishesDB, "fishes", arrayOf("spin_types"),
                    ids.joinToString(prefix = "id IN (", postfix = ")"), null, null)?.use {
                // Each flag is paired by index with ids, which assumes one row per id, in
                // ascending id order.
                BooleanArray(it.count) { _ ->
                    (it.getString(0) != null).also { _ -> it.moveToNext() }
                }
            }
            return ids.filterIndexedTo(ArrayList()) { i, _ -> spin_types!![i] }
        }

        /**
         * Returns -1 when no fish qualifies.
         */
        fun generateFishID(a: Context, removeSpinJigProhibited: Boolean, strong: Boolean): Int =
                getAvailableIDs(a, removeSpinJigProhibited, strong).randomOrNull(Random) ?: -1

        fun giveItem(a: Context, i: Int) {
            // Maps negative reward codes to gives; any code without a branch, such as -39 or a
            // positive value, gives nothing.
            when (i) {
                -7 -> Item.King.give(a)
                -6 -> Item.Volga.give(a)
                -5 -> Item.Carp.give(a)
                -4 -> Item.Sokol.give(a)
                -3 -> Item.NeStandart.give(a)
                -2 -> Item.Vertushka.give(a)
                -1 -> Item.Ded.give(a)
                -8 -> Item.GMP1.give(a)
                -9 -> Item.GMP2.give(a)
                -10 -> Item.GMP3.give(a)
                -11 -> Item.GMP4.give(a)
                -12 -> Item.GMP5.give(a)
                -13 -> Item.GMP6.give(a)
                -14 -> Item.GMP7.give(a)
                -15 -> Item.GMP8.give(a)
                -16 -> Item.GMP9.give(a)
                -23 -> Item.GMP10.give(a)
                -17 -> Item.GMP11.give(a)
                -18 -> Item.GMP12.give(a)
                -19 -> Item.GMP13.give(a)
                -24 -> Item.GMP14.give(a)
                -25 -> Item.GMP15.give(a)
                -26 -> Item.GMP16.give(a)
                -27 -> Item.GMP17.give(a)
                -28 -> Item.GMP18.give(a)
                -29 -> Item.GMP19.give(a)
                -30 -> Item.GMP20.give(a)
                -31 -> Item.UGMP.give(a)
                -32 -> Item.GMP21.give(a)
                -33 -> Item.PresentSmall.give(a)
                -34 -> InvLocale.give(a, "flake_gold", 0)
                -35 -> InvLocale.give(a, "premium", 1)
                -36 -> Item.Final2.give(a)
                -37 -> InvLocale.give(a, "modifier", 20)
                -38 -> InvLocale.give(a, "treasure_daily", 0)
                -40 -> Item.GMP22.give(a)
                -41 -> Item.GMP23.give(a)
                -42 -> Item.GMP24.give(a)
                -43 -> Item.Puzzle.give(a)
                -44 -> Item.GMP25.give(a)
                -45 -> Item.PresentMedium.give(a)
                -46 -> Item.PresentBig.give(a)
                -47 -> Item.GMP26.give(a)
                -48 -> Item.GMP27.give(a)
                -49 -> Item.GMP28.give(a)
                -50 -> Item.GMP29.give(a)
                -51 -> Item.GMP30.give(a)
                -20 -> Item.Prikorm.give(a)
                -21 -> InvLocale.give(a, "repairkit", 75)
                -22 -> InvLocale.give(a, "modifier", 15)
            }
        }

        /**
         * Turns q into a weight quest for one fish. Only index 0 of fish_idQ and weightQ is set,
         * and any later elements stay as they were.
         */
        fun setWeightTarget(a: ActQuestDescription, q: Quest, fishId: Int, mult: Double) {
            q.type = "vid_w"
            q.fish_idQ[0] = fishId.toString()
            val range = CustomQuest.getMinMaxWeights(a, q.fish_idQ[0].toInt(), -1)
            if (range.isEmpty())
                throw IllegalStateException("range")
            // Truncates toward zero; range.last = 3 and mult = 1.2 give 36.
            q.weightQ[0] = (range.last * 10.0 * mult).toInt().toString()
        }

        /**
         * lvl must be at least 1 and no larger than the array size. An entry of 80 gives 0.8 + 0.5
         * = 1.3.
         */
        fun getMult(a: ActQuestDescription, lvl: Int): Double =
                a.resources.getIntArray(R.array.self_base_fish_quantity)[lvl - 1].toDouble() / 100 + 0.5
    }
}
