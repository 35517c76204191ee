package com.lorriza.truefishing.gameplay

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.App
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.contains
import com.lorriza.truefishing.util.copyFromAssets
import com.lorriza.truefishing.util.getStringArray
import com.lorriza.truefishing.util.query
import com.lorriza.truefishing.util.report
import com.lorriza.truefishing.web.models.TourPrize

/**
 * Class which contains some locations (fishing spots) data
 * and provides methods for working with them
 */
object Locations {
    /**
     * Minimum player level per location id, in the same id order as max_depths and prices. All
     * four tables hold 30 entries.
     */
    val levels = intArrayOf(0, 3, 5, 8, 11, 14, 16, 18, 20, 22, 26, 28, 32, 34, 24, 30, 38, 9, 17, 40, 36, 10, 30, 19, 25, 35, 37, 39, 21, 27)

    val max_depths = intArrayOf(291, 412, 256, 411, 425, 535, 660, 656, 1000, 703,
        1000, 803, 1000, 661, 965, 245, 609, 520, 822, 1000, 723,
        810, 1000, 520, 765, 1000, 1000, 1000, 1000, 1000)

    val prices = intArrayOf(0, 0, 0, 3000, 5000, 8000, 10000, 15000, 20000, 30000, 40000,
        50000, 80000, 100000, 30000, 60000, 150000, 4000, 12500, 200000,
        120000, 4000, 0, 17500, 35000, 110000, 135000, 175000, 25000, 45000)

    /**
     * Location ids in unlock order. Position here is the step in progression, and the value is the
     * index into the tables above.
     */
    val order = intArrayOf(0, 1, 2, 3, 17, 21, 4, 5, 6, 18, 7, 23, 8, 28, 9, 14, 24, 10,
        29, 11, 15, 22, 12, 13, 25, 20, 26, 16, 27, 19)

    /**
     * Returns count of locations
     */
    val count = order.size

    /**
     * Builds a scaled-down copy of the prize: keys are downgraded,
     * permits point to an earlier location, other items get a random name.
     * @param context current context
     * @param prize prize to fill
     * @param k relative scale factor (used to diminish it)
     */
    fun fillPrize(context: Context, prize: TourPrize, k: Int): TourPrize {
        var type = prize.type
        val value = prize.value
        var name = "-"
        var fill = false
        // Keys default to 2 units, so a bronze key keeps 2 only when k is 2. Permits replace this
        // with the location id k-1 steps earlier in order, e.g. value 5 (position 7) with k=2
        // gives order[6]=4.
        var ivalue = 2
        when (type) {
            "key_bronze" -> if (k != 2) ivalue = 1
            "key_silver" -> {
                if (k == 3) type = "key_bronze"
                ivalue = 1
            }
            "key_gold" -> {
                // k of 2 downgrades gold one tier and any other k downgrades it two tiers.
                type = if (k == 2) "key_silver" else "key_bronze"
                ivalue = 1
            }
            "permit" -> ivalue = order[order.indexOf(value) - (k - 1)]
            else -> fill = true
        }
        if (fill) {
            name = context.getStringArray(R.array.item_random_names).random(Random)
            // Integer division truncates, e.g. value 10 with k=3 gives 3.
            ivalue = value / k
        }
        // Money and exp are also scaled by integer division.
        return TourPrize(ivalue, prize.money / k, prize.exp / k, type, name)
    }

    /**
     * Returns count of fishes which can be caught by default
     */
    fun getFishCount(act: BaseActivity) = BaseDB(act).writableDatabase?.run {
        // Both an exception here and a null database yield -1.
        try {
            DatabaseUtils.queryNumEntries(this, "fishes", "in_base = 1").toInt()
        } catch (e: Exception) {
            report(e); -1
        } finally { close() }
    } ?: -1

    /**
     * Resets DB user_version to 1 if the error is caused by a missing 'note' column
     */
    fun resetVersion(database: SQLiteDatabase, e: Exception): Boolean {
        // Lowering user_version lets a later open treat the database as version 1.
        if (contains(e.message, "no such column: note")) {
            database.execSQL("PRAGMA user_version = 1")
            return true
        }
        return false
    }

    /**
     * Updates base.db using new one from application assets
     */
    fun updateBaseDB(context: Context, database: SQLiteDatabase) {
        copyFromAssets(context, "base.db", "tmp.db")
        val tmp = context.openOrCreateDatabase("tmp.db", 0, null)
        // The target database is closed before failing.
        val cursor = tmp.query("fishes") ?: run { database.close(); error("Required value was null.") }
        val fishes = database.query("fishes") ?: return
        // Rows past the existing count are treated as new, so existing rows must match the asset's
        // first rows.
        cursor.moveToPosition(fishes.count)
        val values = ContentValues(8)
        for (i in fishes.count until cursor.count) {
            values.clear()
            for (k in 0 until cursor.columnCount)
                values.put(cursor.getColumnName(k), cursor.getString(k))
            database.insert("fishes", null, values)
            cursor.moveToNext()
        }
        cursor.close()
        fishes.close()
        tmp.close()
        context.deleteDatabase("tmp.db")
    }

    /**
     * Adds empty records for fishes from the fishes DB that have no record yet
     */
    fun updateDB(database: SQLiteDatabase) {
        val count = try {
            DatabaseUtils.queryNumEntries(App.INSTANCE.fishesDB, "fishes", null).toInt()
        } catch (e: Exception) {
            report(e); -1
        }
        val records = try {
            DatabaseUtils.queryNumEntries(database, "records", null).toInt()
        } catch (e: Exception) {
            report(e); -1
        }
        // Nothing is inserted when count is -1 or records already reach it.
        if (records != -1)
            for (i in 0 until count - records)
                database.insert("records", null, contentValuesOf("record" to 0))
        else throw IllegalArgumentException("Failed requirement.")
    }
}
