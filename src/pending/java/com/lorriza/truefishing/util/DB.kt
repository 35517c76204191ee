package com.lorriza.truefishing.util

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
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

    @JvmStatic
    fun query(db: SQLiteDatabase, table: String, columns: Array<out String>, selection: String? = null,
              selectionArgs: Array<String>? = null, orderBy: String? = null, throwIfEmpty: Boolean = true): Cursor? {
        try {
            val res = db.query(table, columns, selection, selectionArgs, null, null, orderBy)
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
