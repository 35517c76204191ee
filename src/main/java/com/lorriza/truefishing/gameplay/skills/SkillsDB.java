package com.lorriza.truefishing.gameplay.skills;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorriza.truefishing.GameEngine;

public final class SkillsDB extends SQLiteOpenHelper {

    public SkillsDB(Context context) {
        // Raising this version runs onUpgrade on existing installs.
        super(context, "skills.db", null, 609);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Returns null if the database cannot be opened
        try {
            return super.getWritableDatabase();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A fresh table holds no spent points, so the free points are reset to the player's level.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table skills (id integer primary key autoincrement, points integer);");
        updateDB(db);
        GameEngine game = GameEngine.INSTANCE;
        game.skill_points = game.level;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same update routine as onCreate without dropping the table.
        updateDB(db);
    }

    /**
     * Adds a row with 0 points for each of the 10 skills that the table does not hold yet; row n
     * is skill n.
     */
    private static void updateDB(SQLiteDatabase db) {
        ContentValues cv = new ContentValues(1);
        cv.put("points", 0);
        for (long i = DatabaseUtils.queryNumEntries(db, "skills"); i < 10; i++)
            db.insert("skills", null, cv);
    }
}
