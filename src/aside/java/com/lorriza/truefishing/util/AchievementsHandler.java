/*
 * Updates achievement progress over ranges of table ids and shows a toast when an achievement
 * completes. Each public check method maps a game counter to an id range and calls check. check
 * opens the table through AchievementsDB, selects the range and walks it with processCursor. Rows
 * still at status 0 get new progress, either the passed value or the stored progress plus one when
 * -1 is given. Rows that reach their total are capped at it and set to status 1. firstCheck runs
 * the counter-based checks silently.
 */
package com.lorriza.truefishing.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.lorriza.truefishing.helpers.OBBHelper;

import java.io.File;

/** Проверяет прогресс достижений и показывает уведомление о полученном достижении. */
public class AchievementsHandler {
	
	/**
	 * A progress of -1 means increment the stored value, and any other value replaces it.
	 */
	private static void check(final Context context, int first_id, int last_id, final int progress, final boolean showOk) {
		AchievementsDB dbw = new AchievementsDB(context);
		SQLiteDatabase db = dbw.getWritableDatabase();
		
		processCursor(db, getCursor(first_id, last_id, db), new AchievementsChecker() {
			public void handleCursor(Cursor c, ContentValues values) {
				// With stored progress 3 and total 5, passing -1 gives 4, which is stored with
				// status 0. Passing 7 instead stores 5 with status 1 and shows the toast if showOk
				// is set.
				int pr = progress == -1 ? c.getInt(c.getColumnIndex("progress")) + 1 : progress;
				int tot = c.getInt(c.getColumnIndex("total"));
				if (pr >= tot) {
					values.put("progress", tot);
					values.put("status", 1);
					// The row id selects the achievement image shown in the toast.
					if (showOk) showToast(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name")), context);
				} else {
					values.put("progress", pr);
					values.put("status", 0);
				}
			}
		});
	}

	public static void check_chests(Context context, boolean showOk) {
		check(context, 28, 34, -1, showOk);
	}

	public static void check_fish_weights(Context context, int weight, boolean showOk) {
		// Ids 16 to 22 are driven by the engine's countfish, while weight only selects one of the
		// single-id achievements below.
		check(context, 16, 22, GameEngine.getInstance().countfish, showOk);
		
		// Only the exact weights 666, 777, 6666 and 7777 reach a single id. That row completes
		// once the weight is at least its total.
		switch(weight) {
		case 666:
			check(context, 45, 45, weight, showOk);
			break;
		case 777:
			check(context, 47, 47, weight, showOk);
			break;
		case 6666:
			check(context, 46, 46, weight, showOk);
			break;
		case 7777:
			check(context, 48, 48, weight, showOk);
			break;
		}
	}

	public static void check_lvl(Context context, boolean showOk) {
		check(context, 8, 15, GameEngine.getInstance().lvl, showOk);
	}

	public static void check_money(Context context, boolean showOutput) {
		check(context, 1, 7, GameEngine.getInstance().balance, showOutput);
	}

	public static void check_quests(Context context, boolean showOk) {
		// With showOk set, this increments by one; otherwise it recomputes the count of ended
		// quests from files, which is how firstCheck calls it.
		check(context, 40, 44, showOk ? -1 : countQuests(), showOk);
	}

	public static void check_tackles(Context context, boolean showOutput) {
		check(context, 23, 27, -1, showOutput);
	}

	public static void check_tours(Context context, boolean showOutput) {
		check(context, 35, 39, -1, showOutput);
	}

	public static void check_ulov(Context context, boolean showOk) {
		check(context, 49, 49, -1, showOk);
	}
	
	/**
	 * Counts the files in files/quests that pass the engine filter and whose deserialized quest
	 * has status "ENDED"; null results are skipped.
	 */
	private static int countQuests() {
		int i = 0;
		File dir = new File(AppInit.getInstance().getFilesDir() + "/quests");
		for(String f: dir.list(GameEngine.getInstance().filter)) {
			Quest q = Quest.Deserialize(dir + "/" + f);
			if (q != null && q.status.equals("ENDED")) i++;
		}
		return i;
	}
	
	public static void firstCheck(Context context) {
		check_money(context, false);
		check_lvl(context, false);
		check_fish_weights(context, 0, false);
		check_quests(context, false);
	}
	
	private static Cursor getCursor(int first_id, int last_id, SQLiteDatabase db) {
		// Both bounds are inclusive, so passing 45 and 45 selects exactly one row.
		return db.query("achievements", null, "id >= '" + first_id + "' AND id <= '" + last_id + "'", null, null, null, null);
	}

	/**
	 * Walks every row in order, then closes both the cursor and the database handed in by check.
	 */
	private static void processCursor(SQLiteDatabase db, Cursor c, AchievementsChecker ac) {
		c.moveToFirst();
		int id_column = c.getColumnIndex("id");
		int status_column = c.getColumnIndex("status");
		
		ContentValues values = new ContentValues();
		// One ContentValues serves all rows. For status 0 rows, the handler overwrites the same
		// two keys each time. Completed rows clear it, so the previous row's values are never
		// written onto a finished row, and the empty set skips the update.
		for(int i = 0; i < c.getCount(); i ++) {
			if (c.getInt(status_column) == 0) {
				ac.handleCursor(c, values);
			} else {
				values.clear();
			}
			if (!values.keySet().isEmpty())	{
				db.update("achievements", values, "id = ?", new String[]{c.getString(id_column)});
			}
			c.moveToNext();
		}
		c.close();
		db.close();
	}
	
	/**
	 * Inflates achiev_toast, fills the image for this id and the name, and shows a long toast at
	 * the top of the screen; tapping it cancels it early.
	 */
	private static void showToast(final int id, String name, final Context context) {
		LayoutInflater infl = LayoutInflater.from(context);
		View layout = infl.inflate(R.layout.achiev_toast, null);
		
		ImageView img = (ImageView) layout.findViewById(R.id.achiev_item_img);
		img.setImageBitmap(OBBHelper.getInstance().getAchievImage(id));
		
		((TextView) layout.findViewById(R.id.achiev_item_name)).setText(name);
		
		final Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toast.cancel();
			}
		});
		toast.show();
	}
	
	/**
	 * Callback run once for each row still at status 0; it puts the new progress and status into
	 * values.
	 */
	private interface AchievementsChecker {
		
		public void handleCursor(Cursor c, ContentValues values);
	}
}
