/*
 * Creates the three event daily quests for slots 1 to 3, each with a random fish from
 * CustomQuest's available ids, and saves each one to quests/<id>.bin. generateFishID narrows the
 * pool, optionally to fish that have spin types in fishes.db, and filter can then intersect it
 * with a fixed list. A result of -1 makes generateQuest return null without saving anything.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context

import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.query

import java.util.HashSet
import java.util.TreeSet

object EventDailyQuest {
	@JvmStatic
	fun generateQuest(context: Context, daily_id: Int): Quest? {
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
		// Slot 1 gives -3, slot 2 gives -4 and slot 3 gives -5; the branch below is chosen by this
		// id.
		quest.id = -daily_id - 2
		quest.name = context.getString(R.string.quest_custom_daily_title, daily_id)
		quest.descr = context.getString(R.string.quest_custom_daily_description)
		when (quest.id) {
			Quest.DAILY_1 -> {
				val fish_id = generateFishID(false, true)
				if (fish_id == -1) return null
				// A failing weight lookup abandons the quest before it is written.
				runCatching {
					setWeightTarget(quest, fish_id)
				}.onFailure {
					return null
				}
			}
			Quest.DAILY_2 -> {
				val fish_id = generateFishID(false, true)
				if (fish_id == -1) return null
				quest.type = "vid_col"
				quest.numbersQ[0] = "30"
				quest.fish_idQ[0] = "$fish_id"
			}
			Quest.DAILY_3 -> {
				val fish_id = generateFishID(true, true)
				if (fish_id == -1) return null
				quest.type = "spin_vid_col"
				quest.numbersQ[0] = "30"
				quest.fish_idQ[0] = "$fish_id"
			}
		}
		quest.exp = 200
		quest.money = -34
		quest.serialize("${context.filesDir}/quests/${quest.id}.bin")
		return quest
	}

	@JvmStatic
	fun generateFishID(could_be_caught_on_spin: Boolean, modern_spots: Boolean): Int {
		var fishIds: List<Int> = CustomQuest.getAvailable_ids().toList()
		if (could_be_caught_on_spin) {
			// Ids in 212..225 are always dropped; with modern_spots the listed ids and 189..202
			// are dropped too.
			val candidates = fishIds.sorted().filterNot { id ->
				val mod_banned = modern_spots && (id in intArrayOf(11, 75, 85, 105, 111, 122, 185, 205) || id in 189..202)
				mod_banned || id in 212..225
			}
			val db = DBHelper(App.getContext(), "fishes.db").writableDatabase ?: return -1
			val ids = candidates.toIntArray()
			// An empty candidate list still gives a usable selection through "id = 0".
			val selection = if (ids.isEmpty()) "id = 0" else ids.joinToString(prefix = "id IN (", postfix = ")")
			val cursor = db.query("fishes", arrayOf("spin_types"), selection) ?: return -1
			// a fish can be caught on spin when it has spin types set
			val on_spin = BooleanArray(cursor.count) {
				val has_spin_types = cursor.getString(0) != null
				cursor.moveToNext()
				has_spin_types
			}
			cursor.close()
			db.close()
			fishIds = filter(candidates.filterIndexed { index, _ -> on_spin[index] })
		}
		else when {
			// Without spin and without modern_spots, the full available list is used unfiltered.
			modern_spots -> fishIds = filter(fishIds)
		}
		// Returns -1 when no ids are left.
		if (fishIds.isEmpty()) return -1
		return fishIds.random()
	}

	@JvmStatic
	fun filter(fishIds: List<Int>): List<Int> {
		val filter_ids = intArrayOf(3, 9, 10, 26, 29, 34, 36, 38, 49,
				54, 55, 58, 59, 74, 76, 77, 78, 79, 80, 82,
				84, 85, 86, 87, 92, 94, 95, 96, 97, 98, 99, 101, 107,
				109, 114, 115, 117, 119,
				120, 123, 129, 133, 134, 135, 136, 137, 138,
				146, 149, 150, 153, 157, 162, 168, 171, 173, 175, 176, 177, 178,
				180, 181, 183, 186, 203, 207, 210, 229)
		val set: MutableSet<Int> = HashSet(filter_ids.size)
		for (value in filter_ids)
			set.add(value)
		// The result holds the ids found in both lists, without duplicates and in ascending order,
		// so [229, 4, 3, 3] gives [3, 229].
		val treeSet: MutableSet<Int> = TreeSet(fishIds)
		treeSet.retainAll(set)
		return treeSet.toList()
	}

	@JvmStatic
	fun setWeightTarget(quest: Quest, fish_id: Int) {
		quest.type = "vid_w"
		quest.fish_idQ[0] = "$fish_id"
		val weight_max = CustomQuest.getMinMaxWeights(quest.fish_idQ[0]).second
		// The target weight is ten times the second value returned by getMinMaxWeights.
		quest.weightQ[0] = (weight_max * 10).toString()
	}
}
