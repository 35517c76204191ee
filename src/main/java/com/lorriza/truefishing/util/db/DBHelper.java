/*
 * Opens a prebuilt SQLite database shipped as the asset "db/<name>", copying the asset into the
 * app's database folder when the file is missing at construction. onCreate and onUpgrade are empty
 * because the schema comes from the asset. updateBaseDB refreshes the installed "fishes" table: it
 * copies the asset again to "tmp.db" and appends only the rows past the installed count. It
 * deletes the temporary database on every exit.
 */
package com.lorriza.truefishing.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.lorriza.truefishing.util.DB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.Buffer;

public final class DBHelper extends SQLiteOpenHelper {

    private final Context context;

    public DBHelper(Context context, String dbname) {
        super(context, dbname, null, 1);
        this.context = context;
        if (!context.getDatabasePath(dbname).exists())
            copyDBfromAssets(null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Open failures are logged to Crashlytics and reported as null, so each caller must check
     * before use.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * The source is always the asset named after this helper's database; the to argument only
     * changes the destination. The copy goes to a ".part" file that is renamed into place only
     * when complete, so db/fishes.db is written to tmp.db.part and then becomes tmp.db.
     */
    public void copyDBfromAssets(String to) {
        File path = context.getDatabasePath(to == null ? getDatabaseName() : to);
        File part = new File(path.getPath() + ".part");
        try (InputStream in = context.getAssets().open("db/" + getDatabaseName());
             OutputStream out = new FileOutputStream(part)) {
            new Buffer().readFrom(in).writeTo(out);
        } catch (IOException e) {
            // a missing asset or an unwritable path leaves the database untouched
            Crashlytics.logException(e);
            part.delete();
            return;
        }
        if (!part.renameTo(path)) {
            Crashlytics.logException(new IOException("Could not replace " + path));
            part.delete();
        }
    }

    public void updateBaseDB() {
        copyDBfromAssets("tmp.db");
        SQLiteDatabase old = new DBHelper(context, "tmp.db").getWritableDatabase();
        SQLiteDatabase db = getWritableDatabase();
        if (old == null || db == null) {
            if (old != null) old.close();
            if (db != null) db.close();
            context.deleteDatabase("tmp.db");
            return;
        }

        Cursor old_fishes = DB.query(old, "fishes", null);
        Cursor fishes = DB.query(db, "fishes", null);
        if (old_fishes == null || fishes == null) {
            if (old_fishes != null) old_fishes.close();
            if (fishes != null) fishes.close();
            old.close();
            db.close();
            context.deleteDatabase("tmp.db");
            return;
        }

        // Rows are matched by position. With 120 installed and 130 shipped, positions 120 to 129
        // are copied, every column by name as a string. The values are cleared for each row so
        // that no column carries over.
        old_fishes.moveToPosition(fishes.getCount());
        ContentValues values = new ContentValues();
        for (int c = fishes.getCount(); c < old_fishes.getCount(); c++) {
            values.clear();
            for (int col = 0; col < old_fishes.getColumnCount(); col++)
                values.put(old_fishes.getColumnName(col), old_fishes.getString(col));
            db.insert("fishes", null, values);
            old_fishes.moveToNext();
        }
        old_fishes.close();
        fishes.close();
        old.close();
        db.close();
        context.deleteDatabase("tmp.db");
    }
}
