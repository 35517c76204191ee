/*
 * Drives ActStat and the screens it opens: skills, achievements, card collections and records.
 * stat() places the expansion files, stores English and opens the stats screen from the hub. It
 * then waits for the assets helper to load, since the achievement toast needs the expansion file.
 * Each test sets GameEngine, Skills, Cards or database rows first, then reaches the child screen
 * with Online.next and reads its list, popups, dialogs and toasts.
 */
package com.lorriza.truefishing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.widget.models.QuestItem
import com.lorriza.truefishing.util.AssetsHelperImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** The stats screen, skills, achievements, card collections and records. */
@RunWith(RobolectricTestRunner::class)
class StatTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // the stand-ins come up first: the client built at the hub's first server call trusts them only then
    @Before fun servers() { Host.startServers() }

    /**
     * Cancels the game timer if one was started, and stops StandIns after every test.
     */
    @After fun stop() { GameEngine.timer?.cancel(); StandIns.stop() }

    private fun stat(): ActStat {
        Host.placeExpansionFiles()
        // a returning player (language chosen): the hub opens the expansion file, where the
        // achievement toast's picture is
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        return Host.fromMain(R.id.main_stat, ActStat::class.java).also {
            Online.waitFor { AssetsHelperImpl.getInstance().loaded }
        }
    }

    /** The skill popup of list row i and its improve button (the popup's last view). */
    private fun improve(skills: ActSkills, i: Int): View {
        // The popup is built on each call, so its button's visibility reflects the current points
        // and skill_points.
        Host.clickRow(skills.lv, i)
        Host.idle()
        return (Online.popup().contentView as ViewGroup).let { it.getChildAt(it.childCount - 1) }
    }

    @Test
    fun skillsImprovedThenResetFreeOnceThenOnlyThroughBilling() {
        // With 4 points, level 1 costs 1 and level 2 costs 2, leaving 1, which is short of the 3
        // the third level costs. The free reset returns all 4, and improving skill 1 then leaves
        // 3.
        GameEngine.level = 4
        GameEngine.skill_points = 4
        val stat = stat()
        stat.onSkillsClick(stat.lv())
        val skills = Online.next(stat, ActSkills::class.java)
        improve(skills, 0).performClick()
        improve(skills, 0).performClick() // the second level costs 2
        assertEquals(2, Skills.skills[0].points)
        assertEquals(1, GameEngine.skill_points)
        assertEquals(View.GONE, improve(skills, 0).visibility) // the third costs 3
        // The first reset is free once confirmed; the next one goes to billing.
        skills.onResetSkillsClick(skills.lv)
        Online.yes()
        assertEquals(0, Skills.skills[0].points)
        assertEquals(4, GameEngine.skill_points)
        improve(skills, 1).performClick()
        // the second reset goes to billing, which answers unpaid
        skills.onResetSkillsClick(skills.lv)
        Host.idle()
        assertEquals(app.getString(R.string.purchases_blocked_by_google_title),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(1, Skills.skills[1].points)
        assertEquals(3, GameEngine.skill_points)
    }

    @Test
    fun achievementGivenShowsInTheList() {
        val stat = stat()
        // pond dug to 2 m: "Digger I" (59) is given
        AchievementsHandler.check(app, 59, 61, 2, true)
        stat.onAchievementsClick(stat.lv())
        val list = Online.next(stat, ActAchievements::class.java)
        Online.waitFor { list.lv.adapter != null }
        assertEquals(59, (list.lv.adapter.getItem(58) as QuestItem).status)
        assertEquals(0, (list.lv.adapter.getItem(59) as QuestItem).status)
        Host.clickRow(list.lv, 58)
        // The popup of that row shows progress 2 of 2.
        assertEquals("2 / 2", Online.popup().contentView.findViewById<TextView>(R.id.progress_text).text.toString())
    }

    @Test
    fun cardsExchangedOnlyWhenEnough() {
        // Three cards draw a toast asking for 2 more, so an exchange needs 5. Three more make 6,
        // and the exchange leaves 1.
        repeat(3) { Cards.addCard(app, 1) } // cards from chests
        val stat = stat()
        stat.onCollectionsClick(stat.lv())
        var cards = Online.next(stat, ActCollections::class.java)
        cards.rv.getChildAt(0).performClick()
        assertEquals("2 more cards are needed", ShadowToast.getTextOfLatestToast())
        repeat(3) { Cards.addCard(app, 1) }
        // Restarted with the same intent so that the collection is read again with the new card
        // count.
        cards = Online.start(ActCollections::class.java, cards.intent)
        cards.rv.getChildAt(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // big repair kit
        Online.yes()
        assertEquals(app.getString(R.string.treasure_open, "Big repair kit"), ShadowToast.getTextOfLatestToast())
        assertEquals("1", cards.rv.getChildAt(0).findViewById<TextView>(R.id.count).text.toString())
    }

    @Test
    fun recordsListTheCatches() {
        // a 1.5 kg roach landed (Pulling writes the record)
        DBHelper(app, 3).writableDatabase!!.use { it.update("records", contentValuesOf("record" to 1500), "id = 1", null) }
        val stat = stat()
        stat.onRecordsClick(stat.lv())
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // local records
        val records = Online.next(stat, ActRecords::class.java)
        Online.waitFor { records.lv.adapter != null }
        // Renders every adapter row and gathers its texts, so the assert can look for a row with
        // exactly the name and weight.
        val rows = (0 until records.lv.adapter.count).map { Host.texts(records.lv.adapter.getView(it, null, records.lv)) }
        assertTrue(rows.toString(), listOf("Roach", Gameplay.getWeight(app, 1500)) in rows)
    }

    /**
     * Supplies the View argument that the stats screen's click handlers take.
     */
    private fun ActStat.lv(): View = window.decorView
}
