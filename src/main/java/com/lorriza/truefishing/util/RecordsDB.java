/*
 * SQLite helper for a records table that keeps one best-record row per fish, matched to the fishes
 * database by row position. The constructor tops up the table with zero records for fish it does
 * not have yet. changeLng rewrites each row's name in the current language and keeps its record.
 * getWritableDatabase deletes the file and returns null when opening fails, so callers check for
 * null.
 */
package com.lorriza.truefishing.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.Nullable;

import com.lorriza.truefishing.App;

public class RecordsDB extends SQLiteOpenHelper {

    private final Context context;

    public RecordsDB(Context c) {
        // Schema version 1 with an empty onUpgrade, so onCreate alone fixes the table layout.
        super(c, "Records.db", null, 1);
        context = c;
        updateDB(c);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records (id integer primary key autoincrement,"
                +"names text,"
                +"record integer"
                +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {}

    @Nullable
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        try {
            db = super.getWritableDatabase();
        } catch (SQLiteException e) {
            context.deleteDatabase(getDatabaseName());
            db = null;
        }
        return db;
    }

    private void updateDB(Context c) {
        String names_column = DB.getFishNamesColumn();
        String[] s = new String[]{names_column};

        SQLiteDatabase fishDB = new DBHelper(c, "fishes.db").getWritableDatabase();
        SQLiteDatabase db = getWritableDatabase();
        if (fishDB != null && db != null) {
            Cursor cur = DB.query(fishDB, "fishes", s);
            if (cur != null) {
                fishDB.close();
                // A count of -1 skips the top-up. With 40 record rows and 45 fish, the cursor
                // moves to position 40 and rows for fish 41-45 are added with record 0.
                int curcount = DB.getCount(db, "records", null, false);
                if (curcount != -1) {
                    if (curcount < cur.getCount()) {
                        int name = cur.getColumnIndex(names_column);
                        cur.moveToPosition(curcount);
                        // One ContentValues is reused, and both keys are overwritten on each pass.
                        ContentValues cv = new ContentValues(2);
                        do {
                            cv.put("names", cur.getString(name));
                            cv.put("record", 0);
                            db.insert("records", null, cv);
                        } while (cur.moveToNext());
                    }
                }
                cur.close();
            }
        }
        // Closes whichever handle the branches above left open.
        if (fishDB != null && fishDB.isOpen()) fishDB.close();
        if (db != null && db.isOpen()) db.close();
    }

    public static void changeLng() {
        App c = App.getInstance();
        String names_column = "names_"+c.lang;
        String[] s = new String[]{names_column};
        SQLiteDatabase fishDB = new DBHelper(c, "fishes.db").getWritableDatabase(), db;
        if (fishDB != null) {
            Cursor cur = DB.query(fishDB, "fishes", s);
            if (cur != null) {
                int i, count = cur.getCount(), name = cur.getColumnIndex(names_column);
                String[] names = new String[count];
                // Names are copied out before fishDB closes, and count drives both loops.
                for (i=0; i<count; i++, cur.moveToNext())
                    names[i] = cur.getString(name);
                cur.close();
                fishDB.close();

                // Building RecordsDB runs updateDB first, so rows for newly added fish exist
                // before renaming.
                db = new RecordsDB(c).getWritableDatabase();
                if (db != null) {
                    cur = DB.query(db, "records", new String[]{"record"});
                    if (cur != null) {
                        int rec = cur.getColumnIndex("record");
                        ContentValues cv = new ContentValues(2);
                        // Row i of the records cursor supplies the record that is kept and is
                        // written back to id i + 1, so ids must run from 1 to count in cursor
                        // order. The first SQLiteException stops the loop, and later rows keep
                        // their old names.
                        for (i=0; i<count; i++, cur.moveToNext()) {
                            cv.put("names", names[i]);
                            cv.put("record", cur.getInt(rec));
                            try {
                                db.update("records", cv, "id = "+String.valueOf(i+1), null);
                            } catch (SQLiteException e) {
                                break;
                            }
                        }
                        cur.close();
                        db.close();
                    }
                }
            }
        }
    }
}
