/*
 * Builds a one-fish New Year quest with random difficulty. generateQuest fills a Quest with fixed
 * defaults and single-element arrays. fillConditions then draws the fish, the quest type, the
 * target and the experience, and any exception there discards the quest. The money field is set
 * from the chosen type before the quest is serialized.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.Context

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.Random

abstract class NewYearQuest {
    companion object {
        private val range = 152..164

        @JvmStatic
        fun generateQuest(ctx: Context): Quest? {
            // Each array holds a single slot so that fillConditions can write index 0 in place.
            val quest = Quest().apply {
                npc_name = ""
                prev_id = 0
                loc_id = -1
                numbersC = arrayOf("0")
                numbersQ = arrayOf("0")
                weightC = arrayOf("0")
                weightQ = arrayOf("0")
                fish_idQ = arrayOf("0")
                item_id = -1
                lvl = 0
                status = "ACTIVE"
                id = -9
                name = ctx.getString(R.string.quest_new_year_title)
                descr = ctx.getString(R.string.quest_new_year_description)
            }

            // Failures such as an empty fish pool or the min/max checks below end in null rather
            // than a half-filled quest.
            try {
                fillConditions(ctx, quest)
            } catch (e: Exception) {
                return null
            }

            // type is set only by fillConditions. The two weight types map to their own codes, and
            // anything else maps to -33.
            quest.money = when (quest.type) {
                "vid_col_w" -> -46
                "vid_w" -> -45
                else -> -33
            }

            quest.serialize(ctx)
            return quest
        }

        @JvmStatic
        fun fillConditions(ctx: Context, quest: Quest) {
            // The multiplier scales the player's level for experience: at level 10, a diff of 1.5
            // gives 15 and a base of 150 exp.
            val diff = when (Random.nextInt(3)) {
                0 -> 2.0
                1 -> 1.5
                else -> 1.0
            }
            val level = (GameEngine.level * diff).toInt()

            //generate fish_id for any type of quest
            quest.fish_idQ[0] = CustomQuest.generateFishID(ctx).toString()

            // The fish is drawn before the type, so every branch works on the same fish_idQ[0].
            when (Random.nextInt(3)) {
                0 -> {
                    quest.type = "vid_col"
                    quest.numbersQ[0] = Random.nextInt(20, 40).toString()
                    // Experience grows by 10 for each required fish, on top of the level part.
                    quest.exp = level * 10 + quest.numbersQ[0].toInt() * 10
                }

                1 -> {
                    quest.type = "vid_col_w"
                    quest.numbersQ[0] = "1"
                    val weights = CustomQuest.getMinMaxWeights(ctx, quest.fish_idQ[0].toInt(), -1)
                    val min = weights.first
                    val max = weights.last
                    if (min > max) error("min > max")
                    // k lies in [0.05, 0.25), and the target sits that fraction of the range below
                    // the maximum, so a smaller k means a heavier target and more exp. For
                    // example, min 100, max 1100 and k 0.1 give "+1000" and level*10 + 200 exp.
                    val k = Math.random() * 0.2 + 0.05
                    quest.weightQ[0] = "+${(max - k * (max - min)).toInt()}"
                    quest.exp = (level * 10.0 + (0.3 - k) * 1000.0).toInt()
                }

                2 -> {
                    quest.type = "vid_w"
                    val max = CustomQuest.getMinMaxWeights(ctx, quest.fish_idQ[0].toInt(), -1).last
                    // A zero maximum would make every target zero, so it is rejected and
                    // generateQuest returns null.
                    if (max == 0) error("max = 0")
                    val k = Random.nextInt(2, 10)
                    // The target is k times the heaviest possible catch, paying 40 exp for each
                    // multiple.
                    quest.weightQ[0] = (max * k).toString()
                    quest.exp = level * 10 + k * 40
                }
            }
        }
    }
}
