/*
 * Drives the help screen, opened from the hub's help button, through its title list. It opens a
 * text page and goes back to page 0, checks that the bundled text on row 25 is not blank, and
 * checks that row 27 starts ActWebView with the privacy url. Row 9 swaps the list for the clan
 * titles, whose row 3 shows its own text. Setup stores "en" so the hub opens without asking for a
 * language.
 */
package com.lorriza.truefishing

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandIns

/** The help screen: its titles, a text page and back, the clan pages, a bundled text and a link. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        Host.startServers()
        Host.placeExpansionFiles()
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
    }

    @After
    fun tearDown() {
        // The timer may be null if it never started. Cancelling it stops its ticks from running on
        // after the test.
        GameEngine.timer?.cancel()
        StandIns.stop()
    }

    @Test
    fun helpShowsTitlesTextsAndLinks() {
        val act = Host.fromMain(R.id.main_help, ActHelp::class.java)
        // Reads the text view on each call, so it always gives the page shown at that moment.
        fun text() = act.findViewById<TextView>(R.id.text).text.toString()
        assertEquals(app.resources.getStringArray(R.array.help_titles).size, act.lv.adapter.count)

        Host.clickRow(act.lv, 1)
        assertEquals(app.getString(R.string.help_text_1), text())
        act.onBackPressedDispatcher.onBackPressed()
        // Back from a text page returns to the title list, which is page 0.
        assertEquals(0, act.page)

        Host.clickRow(act.lv, 25)
        assertTrue(text().isNotBlank())
        act.onBackPressedDispatcher.onBackPressed()

        Host.clickRow(act.lv, 27)
        // nextStartedActivity takes the intent the row's tap asked for, so the link is checked
        // without opening a web page.
        val link = shadowOf(act).nextStartedActivity
        assertEquals(ActWebView::class.java.name, link.component!!.className)
        assertEquals("https://game.example/privacy", link.getStringExtra("url"))

        // the clans row opens the clan titles
        Host.clickRow(act.lv, 9)
        assertEquals(app.resources.getStringArray(R.array.clan_help_titles).size, act.lv.adapter.count)
        Host.clickRow(act.lv, 3)
        assertEquals(app.getString(R.string.clan_help_text_3), text())
    }
}
