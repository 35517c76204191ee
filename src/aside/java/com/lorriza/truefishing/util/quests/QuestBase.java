/*
 * Copies the quests database from assets and then writes the quest files. It also rewrites each
 * stored quest file with the NPC name, title and description taken from the quests table, using
 * the app's current language.
 */
package com.lorriza.truefishing.util.quests;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.util.db.DBHelper;

import static com.lorriza.truefishing.util.db.DB.getString;
import static com.lorriza.truefishing.util.db.DB.query;

public final class QuestBase
{
	public static boolean copyQuestsToFiles(AppInit app)
	{
		new DBHelper(app, "quests.db").copyDBfromAssets(null);
		// The result is whatever AppInit reports for copying the quest files.
		return app.copyQuestsToFiles(null);
	}

	public static void localize(AppInit app)
	{
		String questsDir = app.getFilesDir() + "/quests/";
		SQLiteDatabase db = new DBHelper(app, "quests.db").getWritableDatabase();
		if (db == null) return;
		Cursor cur = query(db, "quests", null);
		if (cur == null) return;

		// Row order is paired with file numbers: with 3 rows, files 1.bin through 3.bin are read
		// in turn. The cursor advances once at the end of each pass, so those files must exist and
		// match the row order.
		for (int i = 1, rows = cur.getCount() + 1; i < rows; i++)
		{
			String path = questsDir + i + ".bin";
			Quest quest = Quest.deserialize(path);
			// Column names carry the language code as a suffix, for example "npc_name_" followed
			// by app.lang.
			quest.npc_name = getString(cur, "npc_name_" + app.lang);
			quest.name = getString(cur, "name_" + app.lang);
			quest.descr = getString(cur, "description_" + app.lang);
			quest.serialize(path);
			cur.moveToNext();
		}
		cur.close();
		db.close();
	}
}
