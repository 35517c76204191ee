/*
 * Advances achievement progress stored in achievements.db and grants rewards through
 * AchievementItems when a row reaches its total. The public check_ helpers each map one game
 * quantity to a fixed id range and delegate to check: balance to 1–7, level to 8–15, caught fish
 * count to 16–22, tours to 35–39, ended quests to 40–44, and four exact weights to 45–48. Each
 * call opens and closes its own database through a new AchievementsDB, and giveAchievementAwards
 * replays the rewards of every completed row.
 */
package com.lorriza.truefishing.util.achievements;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.util.OBBHelper;
import com.lorriza.truefishing.util.db.DB;

import java.io.File;
import java.util.Locale;

public final class AchievementsHandler {

    /**
     * Returns false when the database or the query cannot be opened; otherwise it re-runs
     * AchievementItems.give for each row with status 1, between a Settings load and save, and
     * returns true.
     */
    public static boolean giveAchievementAwards(Context ctx) {
        AchievementsDB achievements_db = new AchievementsDB(ctx);
        SQLiteDatabase db = achievements_db.getWritableDatabase();
        if (db == null)
            return false;
        Cursor cursor = DB.query(db, "achievements", null, null);
        if (cursor == null) {
            db.close();
            return false;
        }

        Settings.load(ctx);
        final int status = cursor.getColumnIndex("status");
        // The row is read before the first moveToNext, so the cursor must already sit on a row.
        do {
            if (cursor.getInt(status) == 1) {
                // Column 0 is id, the first column of the table.
                AchievementItems.give(cursor.getInt(0));
            }
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        Settings.save();
        return true;
    }

    public static void check_money(Context ctx, boolean showToast) {
        check(ctx, 1, 7, GameEngine.getInstance().balance, showToast);
    }

    public static void check_lvl(Context ctx, boolean showToast) {
        check(ctx, 8, 15, GameEngine.getInstance().lvl, showToast);
    }

    public static void check_tours(Context ctx) {
        // -1 makes check add one to each stored progress in ids 35 to 39, so one call counts one
        // tour.
        check(ctx, 35, 39, -1, true);
    }

    public static void check_quests(Context ctx, boolean showToast) {
        int quests = -1;
        if (!showToast) { // count all ended quests; otherwise just add one
            quests = 0;
            // The full count is used when a new table is built: every file in the quests directory
            // that passes the engine's filter is deserialized, and only ended quests count; a
            // missing directory makes list return null and leaves 0.
            File dir = new File(AppInit.getContext().getFilesDir(), "quests");
            String[] files = dir.list(GameEngine.getInstance().filter);
            if (files != null) for (String file: files) {
                Quest q = Quest.deserialize(dir + "/" + file);
                if (q != null && q.ended()) quests++;
            }
        }
        check(ctx, 40, 44, quests, showToast);
    }

    public static void check_fish_weights(Context ctx, int weight, boolean showToast) {
        // Runs on every call, whatever the weight.
        check(ctx, 16, 22, GameEngine.getInstance().countfish, showToast);

        // Only these four exact weights check an achievement, with the weight itself as progress;
        // e.g. 777 checks id 47 and completes it if its total is at most 777.
        switch (weight) {
            case 666:
                check(ctx, 45, 45, weight, showToast);
                break;
            case 6666:
                check(ctx, 46, 46, weight, showToast);
                break;
            case 777:
                check(ctx, 47, 47, weight, showToast);
                break;
            case 7777:
                check(ctx, 48, 48, weight, showToast);
                break;
        }
    }

    /**
     * start and end are inclusive ids; progress is an absolute value, or -1 to add one to what is
     * stored. Rows already at status 1 are skipped.
     */
    public static void check(Context ctx, int start, int end, int progress, boolean showToast) {
        SQLiteDatabase db = new AchievementsDB(ctx).getWritableDatabase();
        if (db == null)
            return;
        Cursor cur = DB.query(db, "achievements", null,
                (start == end) ? ("id = " + start) : String.format(Locale.US, "id BETWEEN %d AND %d", start, end));
        if (cur == null) {
            db.close();
            return;
        }

        final int status = cur.getColumnIndex("status");
        // Shared across rows; a status 0 row always puts both keys, overwriting the previous row's
        // values.
        ContentValues cv = new ContentValues();
        do {
            if (cur.getInt(status) == 0) {
                // progress -1 means increment the stored progress
                int p = (progress != -1) ? progress : (DB.getInt(cur, "progress") + 1),
                        total = DB.getInt(cur, "total");
                // Reaching the total caps the stored progress at total and sets status 1, e.g.
                // total 10, stored 9 and progress -1 give p 10 and complete the row; the reward is
                // granted before the row is written.
                if (p >= total) {
                    cv.put("progress", total);
                    cv.put("status", 1);
                    AchievementItems.give(cur.getInt(0));
                    // The toast shows the row's name and its image from OBBHelper, looked up by
                    // id.
                    if (showToast) {
                        final int id = cur.getInt(0);
                        String name = DB.getString(cur, "name");
                        View v = LayoutInflater.from(ctx).inflate(R.layout.achievement_toast, null);
                        ((ImageView) v.findViewById(R.id.img)).setImageBitmap(OBBHelper.getInstance().getAchievImage(id));
                        ((TextView) v.findViewById(R.id.name)).setText(name);

                        // Toast failures, including running out of memory, are swallowed so the
                        // remaining rows are still processed.
                        try {
                            final Toast toast = new Toast(ctx);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(v);
                            // Tapping the toast cancels it before its long duration ends.
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toast.cancel();
                                }
                            });
                            toast.show();
                        } catch (RuntimeException | OutOfMemoryError ignored) {}
                    }
                } else {
                    cv.put("progress", p);
                    cv.put("status", 0);
                }
            } else {
                // Clearing the values left from an earlier row keeps completed rows from being
                // rewritten.
                cv.clear();
            }

            // A failed update is ignored, leaving that row as it was while the loop continues.
            if (cv.size() > 0) {
                try {
                    db.update("achievements", cv, "id = " + cur.getInt(0), null);
                } catch (SQLiteException ignored) {}
            }
        } while (cur.moveToNext());
        cur.close();
        db.close();
    }
}
