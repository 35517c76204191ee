/*
 * Keeps the achievements table, one row per achievement holding progress, total and a status of 1
 * once completed, with row id i matching entry i-1 of the achievement_total resource array.
 * Creating the table and every upgrade from version 429 or later go through updateDB, which brings
 * the totals in line with the array, adds rows for new entries and, only on a brand new table,
 * fills in progress from current game stats. Upgrades from older versions copy progress and status
 * aside, rebuild the table and restore them. Opening errors turn into a null database and a
 * deleted file, which callers must handle.
 */
package com.lorriza.truefishing.gameplay.achievements

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.MatrixCursor
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import com.lorriza.truefishing.ActSelfBase
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.util.HTML
import java.io.File

class AchievementsDB(val context: Context) : SQLiteOpenHelper(
        context, "achievements.db", null, 587
) {
    /**
     * Set when the old table is rebuilt, so updateDB skips its first-run backfill while the saved
     * progress is written back afterwards.
     */
    var recreated = false

    override fun getWritableDatabase(): SQLiteDatabase? {
        // Every SQLiteException deletes the database file so the next open builds it again, but
        // only errors other than can't-open and locked are reported; any failure returns null.
        return runCatching { super.getWritableDatabase() }.getOrElse { e ->
            if (e is SQLiteException) {
                if (e !is SQLiteCantOpenDatabaseException &&
                        e !is SQLiteDatabaseLockedException) HTML.report(e)

                context.deleteDatabase(databaseName)
            }

            null
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table achievements (id integer primary key autoincrement," +
                "progress integer,total integer,status integer);")
        updateDB(context, db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 429) {
            // Old schema: keep progress and status, then rebuild the table
            val c = DB.query(db, "achievements", null)

            // The rows are copied into an in-memory cursor because the table is dropped just
            // below.
            val stat = if (c == null) null else {
                MatrixCursor(arrayOf("progress", "status")).apply {
                    val col1 = c.getColumnIndex("progress")
                    val col2 = c.getColumnIndex("status")

                    do {
                        addRow(arrayOf(c.getInt(col1), c.getInt(col2)))
                    } while (c.moveToNext())

                    c.close()
                    // Rewinds the copy so the restore loop starts with the first saved row.
                    moveToFirst()
                }
            }

            db.execSQL("drop table achievements;")
            recreated = true
            onCreate(db)

            if (stat != null) {
                val total = HTML.getIntArray(context, R.array.achievement_total)
                val cv = ContentValues(2)
                val count = stat.count

                // Saved row i is written back to id i, and a completed row gets the full total;
                // for example if row 3 has status 1, its progress becomes total[2].
                for (i in 1..count) {
                    var progress = stat.getInt(0)
                    val status = stat.getInt(1)

                    if (status == 1) {
                        progress = total[i - 1]
                    }

                    cv.put("progress", progress)
                    cv.put("status", status)
                    db.update("achievements", cv, "id = $i", null)
                    stat.moveToNext()
                }

                stat.close()
            }
        } else {
            updateDB(context, db)
        }

        // Whatever path the upgrade took, moving to this version re-checks ids 59 to 61 and 62 to
        // 66 against the current depth and fish count.
        if (newVersion == 587) {
            AchievementsHandler.check(context, db, 59, 61, GameEngine.prud_depth)
            AchievementsHandler.check(context, db, 62, 66, ActSelfBase.getFishCount(context))
        }
    }

    fun updateDB(context: Context, db: SQLiteDatabase) {
        var count: Int
        try {
            count = DatabaseUtils.queryNumEntries(db, "achievements", null).toInt()
        } catch (e: Exception) {
            HTML.report(e)
            count = -1
        }

        // If counting fails, the exception thrown here aborts onCreate or onUpgrade, and the
        // getWritableDatabase override then deletes the file and returns null.
        if (count == -1) throw SQLiteException("Count = -1")

        val total = HTML.getIntArray(context, R.array.achievement_total)
        val cv = ContentValues(3)

        // Row i holds id i+1; its total is refreshed from the array, and progress is raised to
        // that total when the row is completed or lowered to it when above it. For example, total
        // 10 raised to 20 with progress 15 and status 0 keeps 15.
        if (count > 0) DB.query(db, "achievements", arrayOf("progress", "status"),
                null, null, null)?.use { c ->
            for (i in 0 until count) {
                cv.clear()

                if (c.getInt(1) == 1 || c.getInt(0) > total[i]) {
                    cv.put("progress", total[i])
                }

                cv.put("total", total[i])
                db.update("achievements", cv, "id = " + (i + 1), null)
                c.moveToNext()
            }
        }

        // Rows for new array entries start at progress 0; the autoincrement ids continue after the
        // existing ones, so they line up with their array indexes as long as the existing ids run
        // from 1 to count.
        if (count < total.size) {
            for (i in count until total.size) {
                cv.put("progress", 0)
                cv.put("total", total[i])
                cv.put("status", 0)
                db.insert("achievements", null, cv)
            }
        }

        // The backfill below runs only on a table that was empty and not rebuilt from an old
        // schema.
        if (count != 0 || recreated) return

        with(AchievementsHandler) {
            check(context, db, 1, 7, GameEngine.balance)
            check(context, db, 8, 15, GameEngine.level)
            check(context, db, 16, 22, GameEngine.countfish)
            // Counts the saved quests that are ended; an unreadable quest file is skipped, and a
            // missing folder counts as 0.
            check(context, db, 40, 44,
                    File(App.INSTANCE.applicationContext.filesDir, "quests").listFiles(FileUtils.FILE_FILTER)
                            ?.mapNotNull { Quest.deserialize(it) }?.count { it.ended() } ?: 0
            )
        }

        // A -1 card count stops the later tiers, so gold is checked only after bronze and silver
        // both succeed.
        DBHelper(context, "collections.db", 1).writableDatabase?.let { cdb ->
            with(AchievementsHandler) {
                count = getCardsCount(cdb, "bronze")
                var ok = count != -1
                if (ok) check(context, db, 56, 56, count)

                if (ok) {
                    count = getCardsCount(cdb, "silver")
                    if (count != -1) {
                        check(context, db, 57, 57, count)
                    } else ok = false
                }

                if (ok) {
                    count = getCardsCount(cdb, "gold")
                    if (count != -1) {
                        check(context, db, 58, 58, count)
                    }
                }
            }

            // The collections database is opened here, so it is closed here as well.
            if (cdb.isOpen) cdb.close()
        }

        with(AchievementsHandler) {
            check(context, db, 59, 61, GameEngine.prud_depth)
            check(context, db, 62, 66, ActSelfBase.getFishCount(context))
        }
    }
}
