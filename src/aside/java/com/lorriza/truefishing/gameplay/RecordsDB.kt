/*
 * Stores one record value per fish in its own SQLite file, keeping the row count in step with the
 * fishes table of fishes.db. onCreate and later upgrades top up missing rows through updateDB.
 * Upgrades from before version 464 rebuild the table and copy the old values across by row
 * position.
 */
package com.lorriza.truefishing.gameplay

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.App
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.crashlytics.android.Crashlytics

class RecordsDB(context: Context) : SQLiteOpenHelper(context, "Records.db", null, 587) {
    /**
     * An open that throws deletes the database file and returns null instead of throwing, so
     * callers must handle null.
     */
    override fun getWritableDatabase(): SQLiteDatabase? = runCatching { super.getWritableDatabase() }.onFailure {
        App.getContext().deleteDatabase(databaseName)
    }.getOrNull()

    override fun onCreate(db: SQLiteDatabase) {
        val sql = "create table records (id integer primary key autoincrement, record integer);"
        db.execSQL(sql)
        updateDB(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {
        if (old < 464) {
            val c = DB.query(db, "records", arrayOf("record"))
            db.execSQL("drop table records;")
            onCreate(db)
            // Row i of the old cursor goes to id i. Ids beyond the rows updateDB has just created
            // match nothing, so their values are dropped.
            if (c != null) for (i in 1..c.count) {
                val v = if (i == 194) 0 else c.getInt(0)
                db.update("records", contentValuesOf("record" to v), "id = $i", null)
                c.moveToNext()
            }
            c?.close()
        } else updateDB(db)
    }

    // Adds empty records until there is one for every fish
    @Suppress("WeakerAccess")
    fun updateDB(db: SQLiteDatabase) {
        val helper = DBHelper(App.getContext(), "fishes.db")
        var i = helper.writableDatabase!!.let { db: SQLiteDatabase ->
            try { DatabaseUtils.queryNumEntries(db, "fishes").toInt().also { db.close() } }
            catch (e: Throwable) { try { Crashlytics.logException(e) } catch (ignored: Exception) {}; db.close(); -1 }
        }
        var j = try { DatabaseUtils.queryNumEntries(db, "records").toInt() }
        catch (e: Throwable) { try { Crashlytics.logException(e) } catch (ignored: Exception) {}; -1 }
        // A failed fish count gives -1, so nothing is inserted. For example, 120 fishes and 100
        // records insert 20 zero rows.
        while (j < i) db.insert("records", null, contentValuesOf("record" to 0)).also { j++ }
    }
}
