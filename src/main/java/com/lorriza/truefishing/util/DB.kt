package com.lorriza.truefishing.util

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.lorriza.truefishing.App
import com.lorriza.truefishing.gameplay.Cards
import java.io.File
import java.io.FileOutputStream

object DB {
    @JvmStatic
    @Synchronized
    fun copyFromAssets(context: Context, src: String, dst: String): Boolean {
        val dstFile = context.getDatabasePath(dst)
        // The copy is written to a .tmp file and then renamed, so a partial copy never appears
        // under dst.
        val tmpFile = File(dstFile.parentFile, "$dst.tmp")
        // On a fresh install the databases folder does not exist yet.
        dstFile.parentFile?.mkdirs()

        context.assets.open("db/$src").use { input ->
            FileOutputStream(tmpFile).use { output ->
                val buf = ByteArray(8192)
                var i = input.read(buf)
                while (i >= 0) {
                    output.write(buf, 0, i)
                    i = input.read(buf)
                }
            }
        }

        // If the rename fails, the temp file is removed. The result tells whether dst holds the
        // copy.
        return tmpFile.renameTo(dstFile).also { if (!it) tmpFile.delete() }
    }

    /** The fish names column of fishes.db in the current language, e.g. names_en. */
    @JvmStatic
    val fishNamesColumn get() = "names_" + App.lang

    /** The same column, under the name Kotlin callers use. */
    val namesColumn get() = fishNamesColumn

    /**
     * The first column of the first fishes.db row that matches selection. Throws when there is
     * none.
     */
    @JvmStatic
    fun getString(context: Context, column: String, selection: String): String =
        query(App.fishesDB, "fishes", arrayOf(column), selection)!!.use { it.getString(0) }

    /** The number of rows that match selection (all rows for null), or -1 when the query fails. */
    @JvmStatic
    fun getCount(db: SQLiteDatabase, table: String, selection: String?, throwIfEmpty: Boolean): Int =
        query(db, table, arrayOf("count(*)"), selection, throwIfEmpty = throwIfEmpty)?.use { it.getInt(0) } ?: -1

    /**
     * A null db gives null, as does an empty result. Null columns select all columns.
     */
    @JvmStatic
    @JvmOverloads
    fun query(db: SQLiteDatabase?, table: String, columns: Array<out String>?, selection: String? = null,
              selectionArgs: Array<String>? = null, orderBy: String? = null, throwIfEmpty: Boolean = true,
              limit: String? = null): Cursor? {
        db ?: return null
        try {
            val res = db.query(table, columns, selection, selectionArgs, null, null, orderBy, limit)
            if (res.count != 0) {
                res.moveToFirst()
                return res
            }

            res.close()

            if (throwIfEmpty)
                throw IllegalStateException("Cursor is empty: selection = $selection, args = ${selectionArgs.contentToString()}")
        } catch (e: Exception) {
            // Errors, including an empty result when throwIfEmpty is set, go to Cards.resetVersion
            // first and are reported only if it returns false.
            if (!Cards.resetVersion(db, e))
                HTML.report(e)
        }

        return null
    }
}

/**
 * SQLiteDatabase.query with the cursor on its first row; null for a null database, an empty result
 * or a failed query (see DB.query).
 */
fun SQLiteDatabase?.query(table: String, columns: Array<out String>?, selection: String? = null,
                          selectionArgs: Array<String>? = null, orderBy: String? = null, limit: String? = null): Cursor? =
    DB.query(this, table, columns, selection, selectionArgs, orderBy, false, limit)
