package com.lorriza.truefishing

import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandIns

/** News from the server, from the hub's news button. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The hub colors its news label with this resource color while news is unread, and both tests
     * compare against it.
     */
    private val green get() = app.getColor(R.color.green)

    @Before
    fun setUp() {
        Online.reset()
        Host.startServers()
        Host.placeExpansionFiles()
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
    }

    @After
    fun tearDown() {
        // The game clock's timer is cancelled so that its ticks do not run on past the test.
        GameEngine.timer?.cancel()
        StandIns.stop()
    }

    private fun hubNewsColor(): Int {
        val main = Host.start(ActMain::class.java)
        // If the label never turns green, waitFor fails the test, so a returned value here is
        // always the green one.
        Online.waitFor { main.news.currentTextColor == green }
        return main.news.currentTextColor
    }

    private fun openNews(): Pair<ActNews, ListView> {
        val news = Host.fromMain(R.id.main_news, ActNews::class.java)
        // Each test adds exactly one entry, so a count of 1 means the list has loaded.
        Online.waitFor { news.lv.adapter?.count == 1 }
        return news to news.lv
    }

    @Test
    fun aNewsEntryIsListedAndOpens() {
        val id = StandIns.game.addNews("Spring tournament", "Prizes for the <b>three</b> heaviest pike")
        val (news, lv) = openNews()
        assertTrue("Spring tournament" in Host.texts(lv.adapter.getView(0, null, lv)))
        Host.clickRow(lv, 0)
        // The body was sent with bold tags, but the shown text has none of the markup.
        assertEquals("Prizes for the three heaviest pike", news.findViewById<TextView>(R.id.text).text.toString())
        assertNotEquals(0L, id)
    }

    @Test
    fun theHubMarksNewsUntilItIsRead() {
        StandIns.game.addNews("Spring tournament", "Prizes")
        assertEquals(green, hubNewsColor())
        val (_, lv) = openNews()
        Host.clickRow(lv, 0)
        val main = Host.start(ActMain::class.java)
        // A change that must not happen can't be waited for, so the main looper runs for about a
        // second (20 × 50 ms) before the color is checked.
        repeat(20) { Thread.sleep(50); Host.idle() }
        assertNotEquals(green, main.news.currentTextColor)
    }
}
