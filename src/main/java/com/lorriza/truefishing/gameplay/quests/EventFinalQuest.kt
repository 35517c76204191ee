/*
 * Builds the final event quest for slot daily_id with id -daily_id - 5, so slot 1 gives -6. It
 * asks for 3, 6 or 9 flake_gold depending on the slot, names the slot's reward in its description,
 * then saves it to quests/<id>.bin.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context

import com.lorriza.truefishing.R

object EventFinalQuest {
	@JvmStatic
	fun generateQuest(context: Context, daily_id: Int): Quest {
		val final_rewards: Array<String?> = context.resources.getStringArray(R.array.quest_custom_final_reward)
		// daily_id must be at least 1 and within the reward array, or this indexing throws.
		val reward_name = final_rewards[daily_id - 1]
		val quest = Quest()
		quest.prev_id = 0
		quest.loc_id = -1
		quest.numbersC = arrayOf("0")
		quest.numbersQ = arrayOf("0")
		quest.weightC = arrayOf("0")
		quest.weightQ = arrayOf("0")
		quest.fish_idQ = arrayOf("0")
		quest.lvl = 0
		quest.status = "ACTIVE"
		quest.id = -daily_id - 5
		quest.name = context.getString(R.string.quest_custom_final_title, daily_id)
		val might_be = if (daily_id == 1) 3 else if (daily_id == 2) 6 else 9
		quest.numbersQ[0] = "$might_be"
		quest.descr = context.getString(R.string.quest_custom_final_description,
				quest.numbersQ[0],
				reward_name)
		quest.type = "flake_gold"
		quest.exp = 2000
		quest.money = -34 - daily_id
		quest.serialize("${context.filesDir}/quests/${quest.id}.bin")
		return quest
	}
}
