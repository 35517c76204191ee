/*
 * Keeps the in-memory skill list and a table of percentages, and turns a skill's points into a
 * chance to trigger. Skill ids and point counts are both 1-based indexes into percents, and points
 * of 0 always mean no effect. getBase opens the skills database and, when it cannot open, wipes
 * both the database and the in-memory points.
 */
package com.lorriza.truefishing.gameplay.skills;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.util.Random;

import java.util.ArrayList;

import androidx.core.content.ContentValuesKt;

import kotlin.Pair;

public abstract class Skills {
    public static final ArrayList<Skill> skills = new ArrayList<>(10);

    public static final int[][] percents = {
        {2, 4, 6, 8, 10},
        {2, 4, 6, 8, 10},
        {2, 4, 6, 8, 10},
        {2, 4, 6, 8, 10},
        {20, 40, 60, 80, 100},
        {1, 2, 3, 4, 5},
        {4, 8, 12, 16, 20},
        {10, 20, 40, 60, 80},
        {2, 4, 6, 8, 10},
        {4, 8, 12, 16, 20}
    };

    public static final int get(int skill_id, int skill_points) {
        if (skill_points == 0) return 0;

        // Rows are skill ids 1 to 10 and columns are points 1 to 5. For example, get(5, 3) reads
        // percents[4][2], which is 60.
        return percents[skill_id-1][skill_points-1];
    }

    public static final boolean applySkill(int skill_id) {
        int skill_value = get(skill_id, skills.get(skill_id-1).points);
        // The skill fires when Random.INSTANCE.nextInt(100) is below the percent, so a value of 60
        // means 60 of the 100 possible rolls succeed.
        return skill_value != 0 && Random.INSTANCE.nextInt(100) < skill_value;
    }

    public static SQLiteDatabase getBase(Context context) {
        SQLiteDatabase base = new SkillsDB(context).getWritableDatabase();
        // SkillsDB returns null instead of throwing on failure. In that case spent points are
        // cleared, skill_points is set back to the player level, and the file is recreated.
        if (base != null) return base;

        for (Skill s : skills) s.points = 0;
        GameEngine game = GameEngine.INSTANCE;
        game.skill_points = game.level;
        context.deleteDatabase("skills.db");
        return new SkillsDB(context).getWritableDatabase();
    }

    public static final void resetSkills(Context context) {
        for (Skill s : skills) s.points = 0;

        SQLiteDatabase base = getBase(context);
        // A null where-clause updates every row, matching the zeroed in-memory list.
        base.update("skills", ContentValuesKt.contentValuesOf(new Pair<>("points", 0)), null, null);
        base.close();
    }
}
