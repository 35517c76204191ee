/*
 * One SQLiteOpenHelper subclass serves several databases. An integer class id fixes the file name,
 * the schema version and which create, upgrade and downgrade branch runs. The public constructors
 * all map onto the private one: (context, i) derives the name and version from the id, while the
 * name-based ones either copy a bundled file from assets before the first open or take a cursor
 * factory. getWritableDatabase wraps the open for each id, so for most ids callers get null
 * instead of an exception and must check for it.
 */
package com.lorriza.truefishing.util

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.content.contentValuesOf
import android.util.Log
import com.lorriza.truefishing.App
import com.lorriza.truefishing.gameplay.Cards
import java.io.FileOutputStream
import java.io.IOException
import okio.Buffer

// Which database a helper instance serves
private const val CLASS_DBHELPER = 0
private const val CLASS_EXO_DBPROVIDER = 1
private const val CLASS_DB = 2
private const val CLASS_RECORDS = 3
private const val CLASS_PURCHASES_DB = 4

/**
 * Ids without their own file, including the plain helper id and the provider id, fall back to
 * base.db; for example, (context, 1) opens base.db at version 899.
 */
private fun dbName(i: Int) = when (i) {
    CLASS_RECORDS -> "Records.db"
    CLASS_PURCHASES_DB -> "purchases.db"
    else -> "base.db"
}

private fun dbVersion(i: Int) = when (i) {
    CLASS_RECORDS -> 903
    CLASS_PURCHASES_DB -> 1
    else -> 899
}

/**
 * classId is fixed for the life of the instance and selects every per-database branch below.
 */
class DBHelper private constructor(context: Context, private val classId: Int, name: String, version: Int, factory: SQLiteDatabase.CursorFactory?)
    : SQLiteOpenHelper(context, name, factory, version) {
    constructor(context: Context, i: Int) : this(context, i, dbName(i), dbVersion(i), null)
    /** base.db, as (context, 2). */
    constructor(context: Context) : this(context, CLASS_DB)
    /** A database copied from assets at schema version 1, as (context, name, 1). */
    constructor(context: Context, name: String) : this(context, name, 1)
    /**
     * The asset copy runs in the constructor, before any open, so the first getWritableDatabase
     * call finds the bundled file rather than creating an empty one; an existing file is never
     * overwritten.
     */
    constructor(context: Context, name: String, i: Int) : this(context, CLASS_DBHELPER, name, i, null) {
        val dbPath = context.getDatabasePath(name)
        if (!dbPath.exists())
            copyDBfromAssets(context, name, null)
    }
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, i: Int)
            : this(context, CLASS_EXO_DBPROVIDER, name, i, factory)

    companion object {
        // Copies a bundled database from assets/db; on an I/O error any partial file is deleted
        @JvmStatic
        fun copyDBfromAssets(context: Context, assetsDBName: String, appDBName: String?) {
            // With appDBName null the copy keeps the asset's name, so (ctx, "x.db", null) writes
            // the database file x.db.
            val dbPath = context.getDatabasePath(appDBName ?: assetsDBName)
            // Only the final directory level is created, and the result is ignored, which is
            // harmless when the directory already exists.
            dbPath.parentFile.mkdir()
            try {
                context.assets.open("db/$assetsDBName").use { source ->
                    FileOutputStream(dbPath).use { sink ->
                        val buffer = Buffer()
                        // The whole asset is read into memory before anything is written.
                        buffer.readFrom(source)
                        buffer.writeTo(sink)
                    }
                }
            } catch (e: IOException) {
                // The error is not rethrown, so callers learn of a failed copy only because the
                // file is absent.
                dbPath.delete()
            }
        }
    }

    /**
     * Each id has its own failure policy; only the provider id, and any other unmapped id, lets
     * the exception reach the caller.
     */
    override fun getWritableDatabase() = when (classId) {
        CLASS_DBHELPER -> {
            try {super.getWritableDatabase()} catch (e: SQLiteException) {
                // Cannot-open and locked errors are returned as null without reporting; every
                // other SQLiteException is first passed to HTML.report.
                if (e !is SQLiteCantOpenDatabaseException && e !is SQLiteDatabaseLockedException) HTML.report(e)
                null
            }
        }
        // runCatching swallows any throwable here, not only SQLiteException.
        CLASS_DB -> runCatching {super.getWritableDatabase()}.getOrNull()
        CLASS_RECORDS -> {
            val db = runCatching {super.getWritableDatabase()}
            if (db.isFailure)
                // Deleting the file makes the next call create it afresh through onCreate, at the
                // cost of its data, while this call still returns null; for instance, a file at a
                // version above 903 makes the inherited onDowngrade throw and lands here.
                App.INSTANCE.applicationContext.deleteDatabase(databaseName)
            db.getOrNull()
        }
        CLASS_PURCHASES_DB -> {
            val db = runCatching {super.getWritableDatabase()}
            if (db.isFailure)
                App.INSTANCE.applicationContext.deleteDatabase(databaseName)
            db.getOrNull()
        }
        else -> super.getWritableDatabase()
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Any id other than 0 to 3 is handled as the purchases database.
        when (classId) {
            CLASS_DBHELPER -> onCreateDBHelper(db)
            CLASS_EXO_DBPROVIDER -> onCreateExoDatabaseProvider(db)
            CLASS_DB -> onCreateBaseDB(db)
            CLASS_RECORDS -> onCreateRecordsDB(db)
            else -> onCreatePurchasesDB(db)
        }
    }

    private fun onCreateDBHelper(db: SQLiteDatabase) {

    }

    private fun onCreateRecordsDB(db: SQLiteDatabase) {
        db.execSQL("create table records (id integer primary key autoincrement, record integer);")
        // Cards.updateDB runs on the fresh table, and the pre-464 upgrade relies on onCreate to
        // rebuild the table this same way.
        Cards.updateDB(db)
    }

    private fun onCreatePurchasesDB(db: SQLiteDatabase) {
        // time is the primary key, so a second row with the same time value violates the
        // constraint.
        db.execSQL("create table purchases (time integer primary key, name text, price integer, currency integer, balance integer);")
    }

    private fun onCreateBaseDB(db: SQLiteDatabase) {
    }

    private fun onCreateExoDatabaseProvider(db: SQLiteDatabase) {

    }

    /**
     * Only the provider id handles downgrades; for the other ids the inherited method throws,
     * which getWritableDatabase turns into null or a deleted file depending on the id.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (classId) {
            CLASS_EXO_DBPROVIDER -> onDowngradeExoDatabaseProvider(db, oldVersion, newVersion)
            else -> super.onDowngrade(db, oldVersion, newVersion)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (classId) {
            CLASS_DBHELPER -> onUpgradeDBHelper(db, oldVersion, newVersion)
            CLASS_EXO_DBPROVIDER -> onUpgradeExoDatabaseProvider(db, oldVersion, newVersion)
            CLASS_DB -> onUpgradeBaseDB(db, oldVersion, newVersion)
            CLASS_RECORDS -> onUpgradeRecordsDB(db, oldVersion, newVersion)
            else -> onUpgradePurchasesDB(db, oldVersion, newVersion)
        }
    }

    private fun onUpgradeDBHelper(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    private fun onUpgradeRecordsDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Files older than 464 have their table rebuilt with the stored values carried over; newer
        // files only get Cards.updateDB.
        if (oldVersion < 464) {
            val c: Cursor? = db.query("records", arrayOf("record"))
            db.execSQL("drop table records;")
            // onCreate recreates the table and runs Cards.updateDB, and the values read from the
            // old table are then written back into ids 1 to the old row count, with id 194 forced
            // to 0.
            onCreate(db)
            if (c != null) {
                for (i in 1..c.count) {
                    val record = if (i == 194) 0 else c.getInt(0)
                    // update changes only rows that exist, so ids missing after onCreate are
                    // skipped without error.
                    db.update("records", contentValuesOf("record" to record), "id = $i", null)
                    c.moveToNext()
                }
                c.close()
            }
        } else Cards.updateDB(db)
    }

    private fun onUpgradePurchasesDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    private fun onUpgradeBaseDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The steps are cumulative: a file at version 1 gets the new column and the learn update,
        // one at 500 gets only the update, and one at 700 gets neither; Cards.updateBaseDB runs on
        // every upgrade.
        if (oldVersion == 1)
            db.execSQL("alter table fishes add note text default '' not null;")
        if (oldVersion <= 689)
            db.execSQL("update fishes set learn = 1 where id in (1,3,6,8,12,13,15)")
        Cards.updateBaseDB(App.INSTANCE.applicationContext, db)
    }

    private fun onUpgradeExoDatabaseProvider(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    private fun onDowngradeExoDatabaseProvider(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every schema object listed in sqlite_master is dropped, which leaves an empty database
        // at the new version, since the provider's onCreate does nothing.
        db.query("sqlite_master", arrayOf("type", "name"), null, null, null, null, null).use {
            val dropQuery = "DROP "
            val ifExistsQuery = " IF EXISTS "
            while (it.moveToNext()) {
                val type = it.getString(0)
                val name = it.getString(1)
                // sqlite_sequence is skipped because SQLite does not allow dropping it directly.
                if ("sqlite_sequence" != name) {
                    // IF EXISTS matters because dropping a table also drops its indexes and
                    // triggers, which may still come up later in the cursor.
                    val query = dropQuery + type + ifExistsQuery + name
                    try {
                        db.execSQL(query)
                    } catch (e: SQLException) {
                        // A failed statement is logged and the loop goes on with the remaining
                        // objects.
                        Log.e("SADatabaseProvider", "Error executing $query", e)
                    }
                }
            }
        }
    }
}
