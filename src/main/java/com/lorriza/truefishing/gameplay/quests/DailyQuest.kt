/*
 * Builds the single daily quest saved as quests/0.bin: catch a number of one random fish, with the
 * count and rewards set by the streak counter engine.day. generateQuest does its work at most once
 * per calendar day, comparing local midnight with engine.last_gen. It stamps last_gen and saves
 * settings only after a fish id was picked, so a failed pick is retried on the next call.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.classes.Settings

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit.MILLISECONDS

object DailyQuest {
	private val banned_ids = intArrayOf(11, 75, 85, 105, 111, 122, 185, 205)

	@JvmStatic
	fun generateFishID(): Int {
		return CustomQuest.getAvailable_ids()!!.sorted().filterNot { id ->
			id in banned_ids || id in 189..202 || id in 212..225
		}.random()
	}

	@JvmStatic
	fun generateQuest(context: Context) {
		val engine = GameEngine.getInstance()
		var today = GregorianCalendar()
		today.set(Calendar.HOUR_OF_DAY, 0)
		today.set(Calendar.MINUTE, 0)
		today.set(Calendar.SECOND, 0)
		today.set(Calendar.MILLISECOND, 0)
		// Whole days between today's midnight and the last generation; 0 means a quest was already
		// made today.
		val diff = MILLISECONDS.toDays(today.timeInMillis) - MILLISECONDS.toDays(engine.last_gen)
		if (diff == 0L) return
		// A gap of more than one day, or yesterday's quest still active, resets the streak to day
		// 1; otherwise engine.day is kept as it is.
		if (diff > 1L)
			engine.day = 1
		else {
			val currentQuest = Quest.deserialize("${context.filesDir}/quests/0.bin")
			if (currentQuest != null && currentQuest.active()) {
				engine.day = 1
			}
		}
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
		quest.id = 0
		quest.name = context.getString(R.string.quest_daily, engine.day)
		quest.descr = context.getString(R.string.quest_daily_description)
		quest.exp = if (engine.day == 7) 700 else 100
		quest.money = if (engine.day == 7) -39 else -38

		runCatching {
			val fish_id = generateFishID()
			quest.type = "vid_col"
			// Day 7 asks for 15 fish, other days day + 4, so day 3 asks for 7.
			quest.numbersQ[0] = if (engine.day == 7) "15" else "${engine.day + 4}"
			quest.fish_idQ[0] = "$fish_id"
		}.onFailure {
			return
		}

		today = GregorianCalendar()
		today.set(Calendar.HOUR_OF_DAY, 0)
		today.set(Calendar.MINUTE, 0)
		today.set(Calendar.SECOND, 0)
		today.set(Calendar.MILLISECOND, 0)
		engine.last_gen = today.timeInMillis
		Settings.save(context)
		quest.serialize("${context.filesDir}/quests/${quest.id}.bin")
	}
}
