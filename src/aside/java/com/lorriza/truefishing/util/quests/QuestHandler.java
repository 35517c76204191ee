/*
 * Tracks quest progress after each catch. updateAcceptedQuests fills act.quests with the ids of
 * active quests, where 0 stands for the in-memory random quest and the rest come from quest files.
 * checkQuests runs a handler on a background task that reads that list, so it must be filled
 * first. The handler advances two fish counters in GameEngine that toggle base.db flags. It then
 * applies the catch to each active quest by type, saves it, and switches the quest icon on the UI
 * thread once a quest completes.
 */
package com.lorriza.truefishing.util.quests;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.util.db.DB;
import com.lorriza.truefishing.util.db.DBHelper;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import java.io.File;
import java.util.ArrayList;

import static android.view.View.VISIBLE;

public final class QuestHandler implements Runnable
{
	/**
	 * The shared singleton game state; run both reads and modifies its counters.
	 */
	private final GameEngine props = GameEngine.getInstance();
	final ActLocation act;
	private final int fish_id;
	private final int weight;

    private QuestHandler(ActLocation act, int fish_id, int weight)
	{
		this.act = act;
		this.fish_id = fish_id;
		this.weight = weight;
	}

    public static void updateAcceptedQuests(ActLocation act)
	{
		if (act == null) return;
		act.quests = new ArrayList<>();

		GameEngine props = GameEngine.getInstance();

		// The random quest is generated lazily and may still be null afterwards, which is why the
		// next check tests it again.
		if (props.randomQuest == null)
			props.randomQuest = RandomQuest.generateQuest();

		if (props.randomQuest != null && props.randomQuest.active()) 
		{
			act.findViewById(R.id.loc_time_quest).setVisibility(VISIBLE);
			// Id 0 marks the random quest, which is kept in memory rather than in a file.
			act.quests.add(0);
		}

		File[] files = new File(act.getFilesDir(), "quests").listFiles(props.filter);

        Function<File, Quest> fileQuestFunction = file -> Quest.deserialize(file.getPath());
        Stream.of(files).map(fileQuestFunction)
                        .filter(Predicate.Util.notNull()).filter(Quest::active).map(quest -> quest.id).forEach(act.quests::add);
	}

	public static void checkQuests(ActLocation act, int fish_id, int weight)
	{
		// run executes off the UI thread, which is why the icon update goes through runOnUiThread.
		AsyncTask.execute(new QuestHandler(act, fish_id, weight));
	}

	@Override
	public final void run()
	{
		// This counts catches of the add_quest fish that reach at least its fish_trophy weight. On
		// the 15th such catch, tracking is cleared and in_base is set to 1.
		if (props.add_quest != 0 && props.add_quest == fish_id
				&& weight >= DB.getInt(act, "fish_trophy", "id = " + fish_id))
		{
			props.add_quest_count++;
			if (props.add_quest_count == 15)
			{
				props.add_quest = props.add_quest_count = 0;
				setFishStatus(1);
			}
		}

		// This counts catches of the del_quest fish made at location -2. On the 30th catch,
		// tracking is cleared and in_base is set to 0.
		if (props.del_quest != 0 && props.locID == -2 && props.del_quest == fish_id)
		{
			props.del_quest_count++;
			if (props.del_quest_count == 30)
			{
				props.del_quest = props.del_quest_count = 0;
				setFishStatus(0);
			}
		}

		for (Integer id : act.quests)
		{
			int questId = id;
			String path = act.getFilesDir() + "/quests/" + questId + ".bin";
			Quest quest = questId == 0 ? props.randomQuest : Quest.deserialize(path);

            if (quest != null && quest.active())
			{
				// Any exception during the update, such as a bad number string, recopies the quest
				// files for this path and skips the save.
				try {checkQuest(quest);}
				catch (Exception e)
				{
					AppInit.getInstance().copyQuestsToFiles(path);
					continue;
				}
				// The random quest lives only in memory, so it is never serialized.
				if (questId != 0) quest.serialize(path);

				if (quest.status.equals("COMPLETE"))
				{
					// The completion icon goes to the slot on the side chosen by redropside.
					int resId = props.redropside.equals("left") ? R.id.loc_redrop : R.id.loc_quest;
					act.runOnUiThread(() -> ((ImageView) act.findViewById(resId)).setImageResource(R.drawable.loc_quest_complete));
				}
			}
		}
	}

	private void checkQuest(Quest quest)
	{
		// Any catch raises the counter, capped at the target; for example, 4 of 5 becomes 5 and
		// the quest completes.
		if (quest.type.equals("col")) //получи: %назв. рыбы (кол-во)
		{
			int c = Integer.parseInt(quest.numbersC[0]);
			int q = Integer.parseInt(quest.numbersQ[0]);
			if (c < q) c++;
			quest.numbersC[0] = String.valueOf(c);
			if (c >= q) quest.status = "COMPLETE";
			return;
		} 

		if (quest.type.equals("w")) //получи рыбу общим весом %кг
		{
			int c = Integer.parseInt(quest.weightC[0]);
			int q = Integer.parseInt(quest.weightQ[0]);
			c += weight;
			quest.weightC[0] = String.valueOf(c);
			// The total is clamped: with 4800 of 5000, a catch of 700 gives 5500, which is stored
			// as 5000 and completes the quest.
			if (c >= q) quest.weightC[0] = quest.weightQ[0];
			if (c >= q) quest.status = "COMPLETE";
			return;
		} 

		int ln = quest.fish_idQ.length, c, q;
		boolean done;

		// Because && binds tighter than ||, the spin variant requires a spinning rod and "prikorm"
		// requires the active bait to equal item_id. Each entry counts only catches of its own
		// fish.
		if (quest.type.equals("vid_col") //получи: %назв. рыбы (%кол-во) %вид занятия
			|| quest.type.equals("spin_vid_col") && props.isSpin(act.selectedRod())
			|| quest.type.equals("prikorm") && props.prikormID == quest.item_id)
		{
			done = true;
			// done looks at every entry, not just the matched one, so the quest completes only
			// when all targets are reached.
			for (int i = 0; i < ln; i++)
			{
				c = Integer.parseInt(quest.numbersC[i]);
				q = Integer.parseInt(quest.numbersQ[i]);
				if (quest.fish_idQ[i].equals(String.valueOf(fish_id)))
				{
					if (c < q) c++;
					quest.numbersC[i] = String.valueOf(c);
				}
				if (c < q) done = false;
			}
			if (done) quest.status = "COMPLETE";
			return;
		} 

		// Weight is added to each entry whose fish matches, and each total is clamped to its
		// target once reached.
		if (quest.type.equals("vid_w")) //получи рыбу *вида* %вес
		{
			done = true;
			for (int i = 0; i < ln; i++)
			{
				c = Integer.parseInt(quest.weightC[i]);
				q = Integer.parseInt(quest.weightQ[i]);
				if (quest.fish_idQ[i].equals(String.valueOf(fish_id)))
				{
					c += weight;
					quest.weightC[i] = String.valueOf(c);
				}
				if (c < q) done = false;
				else quest.weightC[i] = quest.weightQ[i];
			}
			if (done) quest.status = "COMPLETE";
			return;
		}

		if (quest.type.equals("col_w")) //получи: %назв. рыбы (кол-во) %вес
		{
			// This type ignores species. A range "500-1000" counts a 700 catch, while a single
			// value such as "800" counts only a catch of exactly that weight.
			ln = quest.weightQ.length;
			done = true;
			String[] minMax;
			int min, max;
			for (int i = 0; i < ln; i++)
			{
				minMax = quest.weightQ[i].split("-");
				min = Integer.parseInt(minMax[0]);
				max = minMax.length == 2 ? Integer.parseInt(minMax[1]) : min;
				c = Integer.parseInt(quest.numbersC[i]);
				q = Integer.parseInt(quest.numbersQ[i]);
				if (weight >= min && weight <= max)
				{
					if (c < q) c++;
					quest.numbersC[i] = String.valueOf(c);
				}
				if (c < q) done = false;
			}
			if (done) quest.status = "COMPLETE";
			return;
		} 

		if (quest.type.equals("vid_col_w") //получи: %назв. рыбы (%кол-во) вес+ %вид занятия
			|| quest.type.equals("spin_vid_col_w") && props.isSpin(act.selectedRod()))
		{
			ln = quest.weightQ.length;
			done = true;
			String[] minMax;
			int min, max;
			for (int i = 0; i < ln; i++)
			{
				minMax = quest.weightQ[i].split("-");
				c = Integer.parseInt(quest.numbersC[i]);
				q = Integer.parseInt(quest.numbersQ[i]);
				// A "+" prefix such as "+2000" means at least 2000 with no upper limit, but the
				// fish id must still match.
				if (minMax[0].contains("+"))
				{
					min = Integer.parseInt(minMax[0].substring(1));
					if (weight >= min && quest.fish_idQ[i].equals(String.valueOf(fish_id)))
					{
						if (c < q) c++;
						quest.numbersC[i] = String.valueOf(c);
					}
				}
				else
				{
					min = Integer.parseInt(minMax[0]);
					max = minMax.length == 2 ? Integer.parseInt(minMax[1]) : min;
					if (weight >= min && weight <= max && quest.fish_idQ[i].equals(String.valueOf(fish_id)))
					{
						if (c < q) c++;
						quest.numbersC[i] = String.valueOf(c);
					}
				}
				if (c < q) done = false;
			}
			// Unknown types, or spin types without a spinning rod, leave the quest unchanged.
			if (done) quest.status = "COMPLETE";
		}
	}

	/**
	 * Writes in_base for fish_id in the fishes table of base.db. A value of 0 also resets the
	 * upgrade chance, price and percent.
	 */
	private void setFishStatus(int value)
	{
		SQLiteDatabase db = new DBHelper(act, "base.db").getWritableDatabase();
		if (db == null) return;

		ContentValues cv = new ContentValues();
		cv.put("in_base", value);

		if (value == 0)
		{
			cv.put("chance_upgrade", 80);
			cv.put("price_upgrade", 30000);
			cv.put("percent_upgrade", 1);
		}
		db.update("fishes", cv, "id = " + fish_id, null);
		db.close();
	}
}
