/*
 * Keeps the achievements SQLite table in step with the achievement name, description and total
 * arrays. Each construction appends rows for array entries beyond the current row count. The first
 * time the table is filled, it runs an initial progress check. Language switching takes two steps:
 * initLang caches the name and description arrays for "ru" or "en", and changeLng rewrites each
 * row's name and description from the cached set.
 */
package com.lorriza.truefishing.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.R;

public class AchievementsDB extends SQLiteOpenHelper {
	
	private String[] names_ru;
	private String[] names_en;
	private String[] descrs_ru;
	private String[] descrs_en;
	
	public AchievementsDB(Context context) {
		// The file is achievements.db at schema version 1, and onCreate builds the table when the
		// file does not exist yet.
		super(context, "achievements.db", null, 1);
		// Runs on every construction, so any new AchievementsDB appends rows for entries added to
		// the resource arrays.
		updateDB(context);
	}
	
	private void updateDB(Context context) {
		SQLiteDatabase db = getWritableDatabase();
		String[] names = context.getResources().getStringArray(R.array.achiev_names);
		String[] descrs = context.getResources().getStringArray(R.array.achiev_descr);
		int[] totals = context.getResources().getIntArray(R.array.achiev_total);

		Cursor c = db.query("achievements", new String[]{"name"}, null, null, null, null, null);
		int len = c.getCount();
		c.close();

		// Rows are matched to arrays by position. With 40 rows and 49 names, indexes 40 to 48 are
		// inserted and get ids 41 to 49, and existing rows keep their progress.
		if (len < names.length) {
			ContentValues values = new ContentValues();
			// The same ContentValues is reused, and each pass overwrites the same five keys before
			// inserting.
			for (int i = len; i < names.length; i++) {
				values.put("name", names[i]);
				values.put("description", descrs[i]);
				values.put("progress", 0);
				values.put("total", totals[i]);
				values.put("status", 0);				
				db.insert("achievements", null, values);
			}
		}		
		db.close();
		// When check runs here, it constructs another AchievementsDB, whose updateDB now finds len
		// equal to names.length, so firstCheck is not re-entered.
		if (len == 0) AchievementsHandler.firstCheck(context);
	}
	
	public void changeLng(String lng) {
		SQLiteDatabase db = getWritableDatabase();
		
		String[] names = lng.equals("ru") ? names_ru : names_en;
		String[] descrs = lng.equals("ru") ? descrs_ru : descrs_en;
		
		ContentValues values = new ContentValues();
		for (int i = 0; i < names.length; i++) {
			values.put("name", names[i]);
			values.put("description", descrs[i]);
			// Array index i is written to row id i + 1, following the insertion order used in
			// updateDB.
			db.update("achievements", values, "id = " + (i + 1), null);
		}		
		db.close();
	}
	
	/**
	 * Reads the arrays from the current resources and stores them under lng; only "ru" and "en"
	 * are kept.
	 */
	public void initLang(AppInit app, String lng) {
		String[] names = app.getResources().getStringArray(R.array.achiev_names);
		String[] descrs = app.getResources().getStringArray(R.array.achiev_descr);
		
		if (lng.equals("ru")) {
			names_ru = names;
			descrs_ru = descrs;
		}
		if (lng.equals("en")) {
			names_en = names;
			descrs_en = descrs;
		}
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table achievements (id integer primary key autoincrement,name text,description text,progress integer,total integer,status integer);");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
