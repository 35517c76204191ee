/*
 * Updates quest progress after a catch. run() is given the caught fish's id, its weight and a rod
 * value. It first advances two fish-status counters kept in act.props. It then loads each quest
 * listed in act.quests from its file, checks it against the catch and writes it back. check()
 * picks a rule by quest type and changes the quest's string counters in place. When a quest
 * completes, the completed icon is set on the UI thread. updateAcceptedQuests must have filled
 * act.quests first, because run() only checks the ids listed there.
 */
package com.lorriza.truefishing.gameplay.quests

import android.content.ContentValues

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.FileUtils

import java.io.File
import java.util.ConcurrentModificationException

/**
 * fish_id and weight describe one catch. A rodProp of -1 turns off the profi rule; any other value
 * is multiplied by 1000 and compared with the weight.
 */
class QuestHandler(val act: ActLocation, val fish_id: Int, val weight: Int, val rodProp: Int) : Runnable {

    fun setCompleted() {
        val binding = act.binding
        val iv = if (binding.mProps.redropside == "left") binding.redrop else binding.quest
        iv.setImageResource(R.drawable.loc_quest_completed)
    }

    /**
     * Writes in_base for this fish into the fishes table. A value of 0 also resets the three
     * upgrade columns to 80, 30000 and 1. Nothing is written when writableDatabase yields null.
     */
    fun setFishStatus(`in_base`: Int) {
        val db = DBHelper(act, 2).writableDatabase ?: return
        val values = ContentValues().apply {
            put("in_base", `in_base`)
            if (`in_base` == 0) {
                put("chance_upgrade", 80)
                put("price_upgrade", 30000)
                put("percent_upgrade", 1)
            }
        }
        db.update("fishes", values, "id = ?", arrayOf(fish_id.toString()))
        db.close()
    }

    /**
     * Adds one to counter i when complete_condition holds and, if check_fish is set, the caught
     * fish matches fish_idQ[i]. The counter never goes past numbersQ[i]. Returns true while the
     * counter is still below its goal, so callers treat true as unfinished. Example: counter 2,
     * goal 3, matching catch gives counter 3 and returns false.
     */
    fun checkFishCount(q:Quest, i: Int, complete_condition: Boolean, check_fish: Boolean): Boolean {
        var cur = q.numbersC[i].toInt()
        val goal = q.numbersQ[i].toInt()
        if (complete_condition && (!check_fish || q.fish_idQ[i] == fish_id.toString() + "")) {
            if(cur < goal) cur++
            q.numbersC[i] = cur.toString() + ""
        }
        return cur < goal
    }
    /**
     * Only the first branch whose condition holds runs. If that branch does not complete the
     * quest, later branches are still skipped.
     */
    fun check(q:Quest){
        when {

        // Counts every catch, whatever the species, on counter 0.
        q.type == "col" -> if(!checkFishCount(q,0,true,false)){
            q.status = "COMPLETE"
            return
        }

        q.type == "" -> {
            val cur = q.weightC[0].toInt()
            val goal = q.weightQ[0].toInt()
            val sum = cur + weight
            q.weightC[0] = sum.toString()
            // Once the sum reaches the goal, the stored progress is set to the goal itself, so it
            // never shows more than required.
            if(sum >= goal){
                q.weightC[0] = q.weightQ[0]
                q.status = "COMPLETE"
                return
            }
        }

        // && binds tighter than ||. So spin_vid_col counts only with a lure rod selected, and
        // prikorm only while the active prikormID equals the quest's item_id.
        q.type == "" || q.type == "spin_vid_col" && act.selectedRod?.isLure() == true
                || q.type == "prikorm" && act.props.prikormID == q.item_id -> {
            var completed = true
            for(i in q.fish_idQ.indices) if(checkFishCount(q,i,true,true)) completed = false
            if(completed) q.status = "COMPLETE"
        }

        q.type == "" -> {
            var completed = true
            for (i in q.fish_idQ.indices){
                var cur = q.weightC[i].toInt()
                val goal = q.weightQ[i].toInt()
                // Only the matching species gains weight. Every entry is still compared with its
                // own goal and clamped once reached.
                if (q.fish_idQ[i] == fish_id.toString() + "") {
                    cur += weight
                    q.weightC[i] = cur.toString()
                }
                if(cur < goal) completed = false
                else q.weightC[i] = q.weightQ[i]
            }
            if(completed){
                q.status = "COMPLETE"
                return
            }
        }

        q.type == "col_w" -> {
            var completed = true
            for(i in q.weightQ.indices){
                // Each entry is either one weight or a minimum and maximum. A catch inside the
                // range counts for entry i, whatever the species. Example: bounds 500 and 1000
                // count a 700 catch; a single value of 500 counts only a catch of exactly 500.
                val parts = q.weightQ[i].split(*charArrayOf()).toTypedArray()
                val min = parts[0].toInt()
                val max = if (parts.size == 2) parts[1].toInt() else min
                if(checkFishCount(q,i,min <= weight && weight <= max, false)) completed = false
            }
            if(completed){
                q.status = "COMPLETE"
                return
            }
        }

        q.type == "" || q.type == "spin_vid_col_w" && act.selectedRod?.isLure() == true -> {
            var completed = true
            for (i in q.fish_idQ.indices){
                val parts = q.weightQ[i].split(*charArrayOf()).toTypedArray()
                var cur = q.numbersC[i].toInt()
                val goal = q.numbersQ[i].toInt()
                // A leading "+" makes the number a minimum. Example: "+500" counts a matching fish
                // weighing 500 or more.
                if(parts[0].startsWith("+")) {
                    val weight = parts[0].substring(1).toInt()
                    if (this.weight >= weight && q.fish_idQ[i] == fish_id.toString() + "") {
                        if(cur < goal) cur++
                        q.numbersC[i] = cur.toString() + ""
                    }
                }else{
                    val min = parts[0].toInt()
                    val max = if (parts.size == 2) parts[1].toInt() else min
                    if (min <= this.weight && this.weight <= max && q.fish_idQ[i] == fish_id.toString() + "") {
                        if(cur < goal) cur++
                        q.numbersC[i] = cur.toString() + ""
                    }
                }
                if(cur < goal) completed = false
            }
            if(completed){
                q.status = "COMPLETE"
                return
            }
        }

        q.type == "profi" && rodProp != -1 -> {
            var completed = true
            for(i in q.fish_idQ.indices){
                // Example: rodProp 5 counts only catches heavier than 5000.
                val comp_cond = weight > rodProp * 1000
                if(checkFishCount(q,i,comp_cond,true)) completed = false
            }
            if(completed){
                q.status = "COMPLETE"
                return
            }
        }
        }
    }

    /**
     * Inactive quests and quests bound to another location are left unchanged; a loc_id of -1
     * applies at every location.
     */
    fun checkQuest(id: Int) {
        val f = File(act.filesDir.toString() + "/quests/" + id + ".bin")
        val q = Quest.deserialize(f) ?: return
        if (!q.active()) return
        if (q.loc_id == act.props.locID || q.loc_id == -1) {
            try {
                check(q)
            } catch (e: Throwable) {
                QuestBase.copyQuestsToFiles(f)
                return
            }
            // The quest is saved after every check, so partial progress is stored as well as
            // completion.
            q.serialize(f)
            if (q.status == "COMPLETE") act.runOnUiThread { setCompleted() }
        }
    }

    override fun run() {
        // Counts catches of this fish that weigh at least its trophy value from fishesDB. When no
        // trophy value comes back, the catch is not counted. After 15 such catches both props
        // reset and the fish gets in_base 1.
        if(act.props.add_quest == fish_id){
            val trophy = DB.query(App.INSTANCE.fishesDB, "fishes", arrayOf("trophy"), "id = ?", arrayOf(fish_id.toString()),
                null)?.use { it.getInt(0) }
            if (trophy != null && weight >= trophy) {
                act.props.add_quest_count++
                if(act.props.add_quest_count >= 15){
                    act.props.add_quest = 0; act.props.add_quest_count = 0
                    setFishStatus(1)
                    act.runOnUiThread { setCompleted() }
                }
            }
        }
        // Counts any catch of this fish while locID is -2. After 30 catches both props reset, and
        // in_base 0 also resets the upgrade columns.
        if(act.props.del_quest == fish_id && act.props.locID == -2){
            act.props.del_quest_count++
            if(act.props.del_quest_count >= 30){
                act.props.del_quest = 0; act.props.del_quest_count = 0
                setFishStatus(0)
                act.runOnUiThread { setCompleted() }
            }
        }

        // A ConcurrentModificationException ends the loop quietly, so the quests not yet reached
        // skip this catch.
        try {
            for(id in act.quests) checkQuest(id)
        } catch (ignored: ConcurrentModificationException){}
    }

    companion object {
        /** Collects the ids of the active quests, which run() checks on each catch. */
        @JvmStatic
        fun updateAcceptedQuests(act: ActLocation) {
            // Cleared first, so a quest is not listed (and counted) twice after a reload.
            act.quests.clear()
            val files = File(act.getFilesDir(), "quests")
                .listFiles(FileUtils.FILE_FILTER)
            if (files != null) {
                val listFiles = ArrayList<Quest?>()
                for (file in files) {
                    listFiles.add(Quest.deserialize(file))
                }

                // Files that fail to deserialize are dropped rather than ending the scan. A null
                // listing leaves act.quests empty.
                val quests = listFiles.filterNotNull().filter { obj: Quest -> obj.active() }
                for (quest in quests) {
                    act.quests.add(quest.id)
                }
            }
        }
    }
}
