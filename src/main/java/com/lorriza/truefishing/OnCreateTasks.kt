/*
 * Extension helpers that connect the app's activities, quest storage, assets and networking.
 * Quests are kept as serialized files named by id under filesDir/quests. syncQuests reseeds those
 * files from the bundled set once the stored ones have all ended. initQuestsLocale rewrites the
 * text of special negative-id quests from string resources, and the text of numbered quests from a
 * language-specific SQLite table. The remaining helpers forward to stats refresh, database close,
 * fish sale, a location icon, a thunder bitmap, runnables and a blocking HTTP call.
 */
package com.lorriza.truefishing

import com.lorriza.truefishing.dialogs.ProgressDialogTask
import com.lorriza.truefishing.gameplay.achievements.AchievementsDB
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.quests.QuestBase
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.FileUtils
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.util.deleteFiles
import com.lorriza.truefishing.util.getQuantity
import com.lorriza.truefishing.util.query
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.ServerResponse

import java.io.File

import okhttp3.Request

fun ActMain.refreshMainStats() {
    // Skips the refresh until the activity reports it is initialized.
    if (initialized) updateStats()
}

fun AchievementsDB.closeAchievementsDb() = writableDatabase?.close()

fun BaseActivity.saleFishOf() = FishSale.saleFish(this, FishSale.getFishes(this))

// Restores the bundled quests once every stored quest has ended
fun ProgressDialogTask<*>.syncQuests(): Any? {
    val dir = File((mContext as BaseActivity).filesDir, "quests")
    // A null listing, such as a missing directory, returns false without touching any quest.
    val files = dir.listFiles(FileUtils.FILE_FILTER) ?: return false
    // Files that fail to deserialize are dropped, and only positive-id quests decide whether to
    // reseed.
    val quests = files.mapNotNull { Quest.deserialize(it) }.filter { it.id > 0 }
    // all() is true on an empty list, so having no positive-id quests also triggers the reseed.
    if (quests.all { it.ended() }) {
        dir.deleteFiles()
        return QuestBase.copyQuestsToFiles(null, 899)
    }
    return null
}

fun ActLocation.setLocationQuestCompleted() {
    val l = binding
    (if (l.mProps.redropside == "left") l.redrop else l.quest).setImageResource(R.drawable.loc_quest_completed)
}

fun App.initQuestsLocale(): Any? {
    val redir = File(filesDir, "quests")

    // Walks special ids 0, -3 through -10, skipping -1 and -2, which keep their stored text.
    for (i in 0 downTo -10) {
        if (i == -1 || i == -2)
            continue

        val fname = "$i.bin"
        val bin = File(redir, fname)
        val quest = Quest.deserialize(bin)

        if (quest != null) {
            when (i) {
                0 -> {
                    quest.name = getString(R.string.quest_daily)
                    quest.descr = getString(R.string.quest_daily_description)
                }
                -10 -> {
                    quest.name = getString(R.string.quest_puzzle_title)
                    quest.descr = getString(R.string.quest_puzzle_description)
                }
                -9 -> {
                    quest.name = getString(R.string.quest_new_year_title)
                    quest.descr = getString(R.string.quest_new_year_description)
                }
                -8, -7, -6 -> {
                    // For i = -7, j is 7, so the reward index is 1 and the title number is 2.
                    val j = -i
                    val qty = getQuantity(R.plurals.gold_flakes, quest.numbersQ[0].toInt())
                    val reward = resources.getStringArray(R.array.quest_custom_final_reward)[j - 6]
                    quest.name = getString(R.string.quest_custom_final_title, j - 5)
                    quest.descr = getString(R.string.quest_custom_final_description, qty, reward)
                }
                -5, -4, -3 -> {
                    // Numbering comes from quest.id, so id -3 gives 1 and id -5 gives 3.
                    quest.name = getString(R.string.quest_custom_daily_title, -quest.id - 2)
                    quest.descr = getString(R.string.quest_custom_daily_description)
                }
            }
            quest.serialize(bin)
        }
    }

    openOrCreateDatabase("quests.db", 0, null).use { db ->
        val suffix = "_" + lang
        val cols = arrayOf("npc_name$suffix", "name$suffix", "description$suffix")
        // Row k of the cursor is paired with file k.bin, and the cursor advances once per file. A
        // null cursor makes the function return null instead of Unit.
        db.query("quests", cols, null)?.use { cur ->
            for (i in 1..cur.count) {
                val bin = File(redir, "$i.bin")
                val quest = Quest.deserialize(bin)
                if (quest != null) {
                    quest.npc_name = cur.getString(0)
                    quest.name = cur.getString(1)
                    quest.descr = cur.getString(2)
                    quest.serialize(bin)
                }
                cur.moveToNext()
            }
        } ?: return null
    }
    return Unit
}

fun AssetsHelperImpl.randomThunderBitmap() = getBitmap("locs/thunder/" + Random.nextInt(20) + ".png")

fun AssetsHelperImpl.runHelper() {
    run()
}

fun Runnable.runTask() {
    run()
}

/**
 * The call blocks the current thread, and use closes the response once ServerResponse is built, so
 * the body must be read inside that constructor.
 */
fun Request.getServerResponse(): ServerResponse =
    WebEngine.client.newCall(this).execute().use { ServerResponse(it) }
