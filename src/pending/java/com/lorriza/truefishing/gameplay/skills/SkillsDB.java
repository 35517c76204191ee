package com.lorriza.truefishing.gameplay.skills;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.databinding.ViewDataBinding$1;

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
        ViewDataBinding$1._access$updateDB(db);
        GameEngine game = GameEngine.INSTANCE;
        game.skill_points = game.level;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same update routine as onCreate without dropping the table.
        ViewDataBinding$1._access$updateDB(db);
    }
}
