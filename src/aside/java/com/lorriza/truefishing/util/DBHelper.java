/*
 * Opens a SQLite database that is seeded from a prebuilt file in the app's assets under db/. Both
 * constructors copy the asset to the database path when no file exists there yet; SQLiteOpenHelper
 * opens the database lazily, so the copied file becomes the database. onCreate and onUpgrade do
 * nothing, so schema and data come only from the asset. getWritableDatabase logs open failures and
 * returns null instead of throwing.
 */
package com.lorriza.truefishing.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.Buffer;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context ctx, String dbname) {
        super(ctx, dbname, null, 1);
        
        File db = ctx.getDatabasePath(dbname);
        if (!db.exists()) {
            copyDBfromAssets(ctx, dbname, null);
        }
    }
    
    /**
     * The version is handed to SQLiteOpenHelper, but onUpgrade is empty, so raising it leaves an
     * existing file's contents unchanged.
     */
    public DBHelper(Context ctx, String dbname, int version) {
        super(ctx, dbname, null, version);
        
        File db = ctx.getDatabasePath(dbname);
        if (!db.exists()) {
            copyDBfromAssets(ctx, dbname, null);
        }
    }

    public static void copyDBfromAssets(Context ctx, String dbname) {
        copyDBfromAssets(ctx, dbname, null);
    }

    /**
     * name is the target database file name and defaults to dbname, while the asset is always read
     * from db/<dbname>. A missing asset returns without creating a file, other I/O errors are
     * swallowed, and an existing target is overwritten, so callers cannot tell whether the copy
     * happened.
     */
    public static void copyDBfromAssets(Context ctx, String dbname, String name) {
        try {
            if (name == null) name = dbname;
            File db = ctx.getDatabasePath(name);
            // mkdir creates only the immediate parent folder, not any missing ancestors.
            db.getParentFile().mkdir();

            InputStream source;
            try {
                source = ctx.getAssets().open("db/"+dbname);
            } catch (IOException e) {
                return;
            }
            
            // The Buffer holds the whole asset in memory before writing it out.
            try (OutputStream target = new FileOutputStream(db)) {
                Buffer buffer = new Buffer();
                buffer.readFrom(source);
                buffer.writeTo(target);
            } finally {
                try {
                    source.close();
                } catch (IOException ignore) {}
            }
        } catch (IOException ignore) {}
    }
    
    /**
     * Callers must check for null: a SQLiteException while opening is logged to Crashlytics and
     * becomes a null result, and any failure inside the logging call is ignored.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            try {
                Crashlytics.logException(e);
            } catch (Exception ignore) {}
            return null;
        }
    }

    public void onCreate(SQLiteDatabase db) {}

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
