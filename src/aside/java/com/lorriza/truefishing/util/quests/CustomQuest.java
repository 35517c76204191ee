/*
 * Shared helpers for quest generators such as FinalQuest. One builds a blank inactive quest whose
 * progress arrays each hold a single zero entry. One collects the distinct fish ids found in
 * locations whose level check passes. One reads a fish's minimum and maximum weight from the
 * fishes database.
 */
package com.lorriza.truefishing.util.quests;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.util.db.DBHelper;
import com.annimon.stream.IntStream;

import static com.lorriza.truefishing.AppInit.getContext;
import static com.lorriza.truefishing.util.db.DB.getString;
import static com.lorriza.truefishing.util.db.DB.query;

abstract class CustomQuest
{
	protected static Quest generateEmptyQuest()
	{
		Quest quest = new Quest();
		quest.prev_id = 0;
		// Each progress array holds exactly one "0" entry, so that index 0 is readable by type
		// checks such as "col" and "w" before a generator fills in its own values.
		quest.numbersC = new String[]{"0"};
		quest.numbersQ = new String[]{"0"};
		quest.weightC = new String[]{"0"};
		quest.weightQ = new String[]{"0"};
		quest.fish_idC = new String[]{"0"};
		quest.fish_idQ = new String[]{"0"};
		quest.lvl = 0;
		quest.status = "INACTIVE";
		return quest;
	}

	protected static int[] getAvailable_ids()
	{
		GameEngine props = GameEngine.getInstance();
		// Only location indexes 0 through 19 are considered, and each one is kept only when
		// checkLevel accepts it.
		IntStream levels = IntStream.range(0, 20).filter(props::checkLevel);
		IntStream fishes;
		try
		{
			fishes = levels.flatMap(locIds -> IntStream.of(Gameplay.getLocFishes(locIds)));
		}
		catch (NullPointerException e) {return null;}
		// Boxing and then applying distinct removes fish that several locations share; for
		// example, ids 3, 5, 3 become 3, 5.
		return fishes.boxed().distinct().mapToInt(i -> i).toArray();
	}

	protected static int[] getMinMaxWeights(String fish_id)
	{
		SQLiteDatabase db = new DBHelper(getContext(), "fishes.db").getWritableDatabase();
		if (db == null) throw new NullPointerException("SQLiteDatabase = null");
		// fish_id is concatenated directly into the where clause, so it must be a numeric id
		// string.
		Cursor cur = query(db, "fishs", null, "id = " + fish_id);
		if (cur == null) throw new NullPointerException("Cursor = null");
		// Element 0 is the parsed minimum and element 1 is the parsed maximum.
		int[] minMax = {Gameplay.findMinWeight(getString(cur, "fish_nazh_min")),
				Gameplay.findMaxWeight(getString(cur, "fish_nazh_max"))};
		cur.close();
		db.close();
		return minMax;
	}
}
