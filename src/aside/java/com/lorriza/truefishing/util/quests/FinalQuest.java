/*
 * Builds, activates and saves the final custom quest for a given completion count. The id is
 * -count-5, so counts 1, 2 and 3 give ids -6, -7 and -8. These require 3, 6 and 9 "flake_gold"
 * with 1, 2 and 3 days in the description. The quest is serialized to quests/<id>.bin.
 */
package com.lorriza.truefishing.util.quests;

import android.content.Context;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Quest;

import static com.lorriza.truefishing.AppInit.getContext;

public final class FinalQuest extends CustomQuest
{
	public static Quest generateQuest(int count_complete)
	{
		Context ctx = getContext();
		Quest quest = generateEmptyQuest();
		quest.id = -count_complete - 5;
		quest.name = ctx.getString(R.string.quest_custom_final_title, count_complete);
		quest.type = "flake_gold";

		int days = 0;
		// Any other count leaves the target at "0" and days at 0.
		switch (quest.id)
		{
			case -6:
				quest.numbersQ[0] = "3";
				days = 1;
				break;
			case -7:
				quest.numbersQ[0] = "6";
				days = 2;
				break;
			case -8:
				quest.numbersQ[0] = "9";
				days = 3;
				break;
		}

		String q_days = ctx.getResources().getQuantityString(R.plurals.days, days, days);
		quest.descr = ctx.getString(R.string.quest_custom_final_description, quest.numbersQ[0], q_days);
		quest.exp = 1945;
		// For example, a count of 2 gives -35.
		quest.money = -33 - count_complete;

		quest.status = "ACTIVE";
		quest.serialize(ctx.getFilesDir() + "/quests/" + quest.id + ".bin");
		return quest;
	}
}
