/*
 * Opens achievements.db through SQLiteOpenHelper and keeps its achievements table in step with the
 * achievement string and int arrays in resources. Every construction runs checkBaseVersion, which,
 * while a stored settings version is below 411 or when forced, appends rows for array entries
 * beyond the current row count; for a table that was empty it also back-fills progress from the
 * game's current state. getWritableDatabase returns null instead of throwing, so callers must
 * check for null.
 */
package com.lorriza.truefishing.util.achievements;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.db.DB;

public final class AchievementsDB extends SQLiteOpenHelper {

    /**
     * Filled only by initLang for "ru" or "en"; they stay null until then.
     */
    public String[] names_ru, descriptions_ru,
                    names_en, descriptions_en;

    public AchievementsDB(Context ctx) {
        super(ctx, "achievements.db", null, 1);
        // Runs on every construction, and AchievementsHandler builds a new instance for each
        // check, so this test repeats often; it does little once the preference holds 411.
        checkBaseVersion(ctx, false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table achievements (" +
                "id integer primary key autoincrement," +
                "name text," +
                "description text," +
                "progress integer," +
                "total integer," +
                "status integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            // On an open failure the database file is deleted, so the next open recreates it
            // through onCreate with no rows, and null signals the failure.
            AppInit.getContext().deleteDatabase(getDatabaseName());
            return null;
        }
    }

    public void checkBaseVersion(Context ctx, boolean force) {
        boolean result = true;
        SharedPreferences sh = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (force || sh.getInt("achievements_base_version", 0) < 411) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                // A count of -1 is treated as failure: the version is not stored, and the sync is
                // retried on the next construction.
                int col = DB.getCount(db, "achievements", null, false);
                if (col != -1) {
                    String[] names = ctx.getResources().getStringArray(R.array.achievement_names),
                            descr = ctx.getResources().getStringArray(R.array.achievement_descriptions);
                    int[] totals = ctx.getResources().getIntArray(R.array.achievement_total);
                    final int num = names.length;
                    if (col < num) {
                        ContentValues cv = new ContentValues(5);
                        // Appends only the entries past the current row count, e.g. 50 rows and 55
                        // names insert indexes 50 to 54; in an autoincrement table that started
                        // empty, element i gets id i+1.
                        for (int i = col; i < num; i++) {
                            cv.put("name", names[i]);
                            cv.put("description", descr[i]);
                            cv.put("progress", 0);
                            cv.put("total", totals[i]);
                            cv.put("status", 0);
                            db.insert("achievements", null, cv);
                        }
                    }
                    // Closed before the checks below, each of which opens its own database through
                    // a new AchievementsDB.
                    db.close();
                    // A table that was empty is new, so achievements are evaluated against the
                    // current balance, level, fish count and ended quests without toasts; weight 0
                    // matches no special weight. The preference is written only afterwards, so the
                    // nested constructors rerun this method, find the rows present and store the
                    // version themselves.
                    if (col == 0) {
                        AchievementsHandler.check_money(ctx, false);
                        AchievementsHandler.check_lvl(ctx, false);
                        AchievementsHandler.check_fish_weights(ctx, 0, false);
                        AchievementsHandler.check_quests(ctx, false);
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            if (result)
                sh.edit().putInt("achievements_base_version", 411).apply();
        }
    }

    public void initLang(AppInit app, String lang) {
        // Reads whatever resources the app resolves at call time; a lang other than "ru" or "en"
        // stores nothing.
        String[] names = app.getResources().getStringArray(R.array.achievement_names),
                descr = app.getResources().getStringArray(R.array.achievement_descriptions);
        if (lang.equals("ru")) {
            names_ru = names;
            descriptions_ru = descr;
        }
        if (lang.equals("en")) {
            names_en = names;
            descriptions_en = descr;
        }
    }
}
