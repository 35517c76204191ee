/*
 * Keeps a "Records.db" table with one row per fish, each holding a name and a record number, in
 * step with the "fishs" table of fishes.db. Constructing a DBRecords first appends a zero-record
 * row for each catalogue fish past the current row count. localize, which constructs one, then
 * rewrites every row's name in the app language and carries its record value over. It pairs the
 * i-th catalogue row with the i-th record row and id i+1.
 */
package com.lorriza.truefishing.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorriza.truefishing.AppInit;

public final class DBRecords extends SQLiteOpenHelper {

    public DBRecords(Context context) {
        super(context, "Records.db", null, 1);
        updateDB(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records (id integer primary key autoincrement,names text,record integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // A database that can't be opened is deleted and null is returned, so callers must check
        // for null. The next open creates a fresh file, and onCreate builds an empty table in it.
        try {
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            AppInit.getContext().deleteDatabase(getDatabaseName());
            return null;
        }
    }

    private void updateDB(Context context) {
        String name = DB.getFishNamesColumn();
        SQLiteDatabase base = new DBHelper(context, "fishes.db").getWritableDatabase();
        SQLiteDatabase db = getWritableDatabase();
        if (base == null || db == null) {
            if (base != null) base.close();
            if (db != null) db.close();
            return;
        }

        Cursor names = DB.query(base, "fishs", new String[]{name});
        if (names == null) {
            base.close();
            db.close();
            return;
        }
        base.close();

        // The number of rows already stored is used as the catalogue position where appending
        // starts; -1 is treated as a failed count.
        int fromId = DB.getCount(db, "records", null, false);
        if (fromId == -1) {
            names.close();
            db.close();
            return;
        }

        // The check keeps moveToPosition on a real row, since the do-while reads before it tests.
        // For example, 40 stored records and 45 names insert positions 40 to 44, five new rows
        // with record 0.
        if (fromId < names.getCount()) {
            int index = names.getColumnIndex(name);

            names.moveToPosition(fromId);
            ContentValues values = new ContentValues(2);
            do {
                values.put("names", names.getString(index));
                values.put("record", 0);
                db.insert("records", null, values);
            } while (names.moveToNext());
        }
        names.close();
        db.close();
    }

    public static void localize() {
        AppInit app = AppInit.getInstance();
        String name = "names_" + app.lang;
        SQLiteDatabase base = new DBHelper(app, "fishes.db").getWritableDatabase();
        if (base == null) return;

        Cursor names = DB.query(base, "fishs", new String[]{name});
        if (names == null) {
            base.close();
            return;
        }
        String[] fish_names = new String[names.getCount()];
        int index = names.getColumnIndex(name);
        // The name cursor advances in the loop header, so each slot of fish_names takes the next
        // catalogue row in order.
        for (int i = 0; i < fish_names.length; i++, names.moveToNext())
            fish_names[i] = names.getString(index);
        names.close();
        base.close();

        // Constructing DBRecords runs updateDB first, so rows for newly added fish exist before
        // they are renamed.
        SQLiteDatabase db = new DBRecords(app).getWritableDatabase();
        if (db == null) return;

        Cursor records = DB.query(db, "records", new String[]{"record"});
        if (records == null) {
            db.close();
            return;
        }
        index = records.getColumnIndex("record");
        ContentValues values = new ContentValues(2);

        // Row i is written to id i+1, relying on ids counting from 1 in catalogue order as
        // updateDB inserted them. The first SQLiteException stops the remaining updates.
        for (int i = 0; i < fish_names.length; i++, records.moveToNext()) {
            values.put("names", fish_names[i]);
            values.put("record", records.getInt(index));
            try {
                db.update("records", values, "id = " + (i + 1), null);
            } catch (SQLiteException e) {
                break;
            }
        }
        records.close();
        db.close();
    }
}
