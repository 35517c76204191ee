package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.gameplay.quests.QuestHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import standin.StandIns

/** Quests, the word game and its shop, self-base quests. */
@RunWith(RobolectricTestRunner::class)
class QuestsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // the stand-ins come up first: the client built at the hub's first server call trusts them only then
    @Before fun servers() { Host.startServers() }

    @After fun stopServers() = StandIns.stop()
    private fun file(id: Int) = File(app.filesDir, "quests/$id.bin")

    /** The hub's quest list with its rows loaded (they are read from the quest files on IO). */
    private fun quests(): ActQuests {
        Fishing.main()
        val act = Host.fromMain(R.id.main_quest, ActQuests::class.java)
        Online.waitFor { act.lv.adapter != null }
        return act
    }

    private fun names(act: ActQuests) = (0 until act.lv.adapter.count).map { act.lv.adapter.getItem(it).toString() }

    private fun open(list: ActQuests, name: String): ActQuestDescription {
        Host.clickRow(list.lv, names(list).indexOf(name))
        return Online.next(list, ActQuestDescription::class.java)
    }

    @Test
    fun questAcceptedCaughtAndRewarded() {
        open(quests(), "First catch").findViewById<View>(R.id.accept).performClick()
        assertEquals("ACTIVE", Quest.deserialize(file(1)).status)
        // ten fish at the village pond: every catch runs the quest handler (Pulling)
        val loc = Fishing.open(0)
        repeat(10) { QuestHandler(loc, 1, 500, -1).run() }
        Fishing.close()
        assertEquals("COMPLETE", Quest.deserialize(file(1)).status)
        val balance = GameEngine.balance
        open(quests(), "First catch").findViewById<View>(R.id.accept).performClick()
        assertEquals(balance + 1000, GameEngine.balance)
        assertEquals("ENDED", Quest.deserialize(file(1)).status)
    }

    @Test
    fun followUpAndHigherLevelQuestsWait() {
        assertEquals(listOf("First catch"), names(quests()))
        Quest.deserialize(file(1)).apply { status = "ENDED" }.serialize(file(1))
        GameEngine.level = 1
        // the ended quest leaves the list; its follow-up and the level-1 quest come in
        assertEquals(setOf("Fish soup", "A full keepnet"), names(quests()).toSet())
    }

    @Test
    fun unfinishedQuestPaysNothingAndDeclineResetsIt() {
        open(quests(), "First catch").findViewById<View>(R.id.accept).performClick()
        Quest.deserialize(file(1)).apply { numbersC[0] = "3" }.serialize(file(1))
        val balance = GameEngine.balance
        val descr = open(quests(), "First catch")
        descr.findViewById<View>(R.id.accept).performClick()
        assertEquals(app.getString(R.string.quest_not_completed_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(balance, GameEngine.balance)
        // the notice can't be cancelled, so its button has to show and close it
        val notice = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        notice.getButton(DialogInterface.BUTTON_POSITIVE).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        Host.idle()
        assertFalse(notice.isShowing)
        descr.findViewById<View>(R.id.decline).performClick()
        Online.yes()
        val q = Quest.deserialize(file(1))
        assertEquals("INACTIVE", q.status)
        assertEquals("0", q.numbersC[0])
    }

    @Test
    fun wordGuessedEarnsTokensForTheShop() {
        val list = quests()
        // the word game's entry (id -11), listed while an event runs (R.bool.action)
        list.onItemClick(list.lv, list.lv, 0, -11)
        val game = Online.next(list, ActQuestWord::class.java)
        val word = game.binding.info!!.word
        // attached again, the layout keeps one box a letter
        val layout = game.binding.wordLayout
        (layout.parent as ViewGroup).apply { val at = indexOfChild(layout); removeView(layout); addView(layout, at) }
        Host.idle()
        assertEquals(word.length, layout.childCount)
        game.binding.textWord.setText(word)
        game.onCheckWordClick(null)
        // no letter was opened: each hidden letter counts twice
        val tokens = 2 * word.length
        assertEquals(tokens, app.getSharedPreferences("quests", 0).getInt("tokens", 0))
        game.onShopClick(null)
        val shop = Online.next(game, ActQuestShop::class.java)
        val balance = GameEngine.balance
        Host.clickRow(shop.lv, 5) // 20 000 coins for 4 tokens
        Online.yes()
        assertEquals(balance + 20000, GameEngine.balance)
        assertEquals(tokens - 4, shop.shopTokens)
        Host.clickRow(shop.lv, 3) // premium for 15 tokens
        assertEquals(app.getString(R.string.quest_no_tokens), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selfBaseAddQuestTakenAndCompleted() {
        GameEngine.prud_depth = 2
        Fishing.main()
        val base = Host.fromMain(R.id.main_chooseloc, ActChooseLocation::class.java)
        base.onSelfbaseClick(base.lv)
        val self = Online.next(base, ActSelfBase::class.java)
        self.onPondClick(null)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val enc = Online.next(self, ActEncyclopedia::class.java)
        Online.waitFor { enc.lv.adapter != null }
        val fish = 1 // roach lives from 1 m
        Host.clickRow(enc.lv, (0 until enc.lv.adapter.count).first { enc.lv.adapter.getItemId(it) == 1L })
        Online.yes()
        assertEquals(fish, GameEngine.add_quest)
        val list = quests()
        Host.clickRow(list.lv, names(list).indexOf(app.getString(R.string.self_base_add_fish_title)))
        val descr = Online.next(list, ActSelfBaseQuestDescription::class.java)
        Online.waitFor { descr.tcond.text.startsWith("Fish") }
        assertEquals("Fish Roach: 0 of 15, trophy from 800 g", descr.tcond.text.toString())
        // fifteen trophies of that fish
        val loc = Fishing.open(0)
        repeat(15) { QuestHandler(loc, fish, 1_000_000, -1).run() }
        Fishing.close()
        assertEquals(0, GameEngine.add_quest)
        assertEquals(1, ActSelfBase.getFishCount(app))
    }
}
