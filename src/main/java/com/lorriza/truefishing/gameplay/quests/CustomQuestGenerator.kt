/*
 * Makes sure the three event daily quests exist as files -3.bin to -5.bin under the quests folder.
 * Each is rebuilt when the day of month stored for its slot in the "quests" preferences differs
 * from today.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context


import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar

object CustomQuestGenerator {
	@JvmStatic
	fun generateDailyQuests(context: Context) {
		val path =  "${context.filesDir}/quests/"
		val sp = context.getSharedPreferences("quests", 0)
		val today = GregorianCalendar().get(Calendar.DAY_OF_MONTH)
		for (i in 1..3) {
			val id = -i - 2
			val name = "$path$id.bin"
			// A file that exists but fails to load is rebuilt at once.
			if (File(name).exists()) {
				var quest = Quest.deserialize(name)
				if (quest == null)
					quest = EventDailyQuest.generateQuest(context, i)
				var last = sp.getInt("daily_$i", 0)
				if (quest != null && last != today) {
					sp.edit().putInt("daily_$i", today).apply()
					quest = EventDailyQuest.generateQuest(context, i)
				}
			} else {
				sp.edit().putInt("daily_$i", today).apply()
				EventDailyQuest.generateQuest(context, i)
			}
		}
	}
}
