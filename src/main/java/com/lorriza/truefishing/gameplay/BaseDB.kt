/*
 * Keeps the bundled fishes table in base.db in step with the app's asset copy. When
 * SQLiteOpenHelper sees an older installed version, onUpgrade adds the note column for version-1
 * databases and then calls updateBaseDB, which copies the asset database to a temporary file and
 * appends the rows the installed table lacks. onCreate creates nothing. getWritableDatabase
 * returns null instead of throwing.
 */
package com.lorriza.truefishing.gameplay

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.lorriza.truefishing.App
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.query

class BaseDB(context: Context) : SQLiteOpenHelper(context, "base.db", null, 899) {

    public override fun onCreate(db: SQLiteDatabase) {
    }

    public override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // This runs before the copy because the copy inserts every column the asset table has.
        if (oldVersion == 1) db.execSQL("alter table fishes add note text default '' not null;")
        updateBaseDB(db, App.getContext())
    }

    /**
     * Any failure to open is swallowed, so the result is nullable and callers must check it.
     */
    public override fun getWritableDatabase() =
        try {
            super.getWritableDatabase()
        } catch (t: Throwable) {
            null
        }

    companion object {
        // Appends the fishes rows that the bundled database has beyond the installed one.
        @JvmStatic
        fun updateBaseDB(database: SQLiteDatabase, context: Context) {
            DBHelper.copyDBfromAssets(context, "base.db", "tmp.db")
            val assetsDB = DBHelper(context, "tmp.db", 899).writableDatabase ?: run {
                database.close()
                throw NullPointerException("Value is null")
            }
            val from = assetsDB.query("fishes", null, null) ?: run {
                database.close()
                throw NullPointerException("Value is null")
            }
            val to = database.query("fishes", null, null) ?: return
            // Rows are matched by position alone. With 120 installed and 130 bundled rows, the
            // cursor starts at row 120 and rows 120..129 are appended. If the installed table has
            // as many rows or more, the loop below runs zero times.
            from.moveToPosition(to.count)

            val v = ContentValues(8)
            for (i in to.count until from.count) {
                v.clear()
                // Each value is copied as a string, keyed by the asset table's column name.
                for (j in 0 until from.columnCount) v.put(from.getColumnName(j), from.getString(j))
                database.insert("fishes", null, v)
                from.moveToNext()
            }
            from.close()
            to.close()
            assetsDB.close()
            context.deleteDatabase("tmp.db")
        }
    }
}
