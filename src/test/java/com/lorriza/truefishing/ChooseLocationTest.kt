/*
 * Checks the location list in landscape: which rows open a location, which sell a permit, and how
 * a permit counts down at the location. Permits live as JSON files under filesDir/permits.
 * permit() reads them, and setPermit writes them directly, so a test can set the minutes left
 * without buying. GameEngine.level and balance are static and are set straight before each click.
 * Rows are reached by screen position through Fishing.row, and that position is not the location
 * number.
 */
package com.lorriza.truefishing

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.util.ClientTimerTask
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * The land qualifier runs every test here against the landscape layouts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class ChooseLocationTest {
    /**
     * Online is reset after the servers start, so no signed-in state from an earlier test carries
     * over.
     */
    @Before fun setUp() { Host.startServers(); Online.reset() }

    @After fun close() { Fishing.close(); StandIns.stop() }

    /**
     * The !! fails the test at once when no permit file exists for loc.
     */
    private fun permit(loc: Int) = Permit.fromJSON("${Fishing.app.filesDir}/permits/", loc)!!

    /**
     * Builds a permit priced from Cards.prices[loc] with the given minutes and stores it where
     * permit() reads it.
     */
    private fun setPermit(loc: Int, time: Int) = Permit(loc, Cards.prices[loc], time).toJSON("${Fishing.app.filesDir}/permits/", loc)

    /**
     * Null once the latest dialog has been dismissed, so a test can tell whether a dialog is on
     * screen.
     */
    private fun lastDialog() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    /** A day's permit for location 3 (row 3) costs its price and gives 1440 minutes. */
    @Test
    fun buysOneDayPermit() {
        val list = Fishing.list()
        GameEngine.level = 8
        GameEngine.balance = 10000
        val label = Fishing.row(list, 3).findViewById<TextView>(R.id.permit)
        label.performClick()
        // Item 0 of the permit dialog is the one-day purchase.
        shadowOf(lastDialog()).clickOnItem(0)
        assertEquals(10000 - Cards.prices[3], GameEngine.balance)
        assertEquals(1440, permit(3).time)
        // The row's label updates in place and shows 1440 minutes as a day.
        assertEquals("1 day", label.text.toString())
    }

    @Test
    fun levelOpensTheFreeLocations() {
        val list = Fishing.list()
        // location 1 (row 1) needs level 3
        Fishing.row(list, 1).findViewById<View>(R.id.img).performClick()
        // Below level 3 the click gives only a toast and starts nothing.
        assertEquals(list.getString(R.string.chooseloc_low_level), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(list).nextStartedActivity)
        // At exactly level 3 the same click opens the location.
        GameEngine.level = 3
        Fishing.row(list, 1).findViewById<View>(R.id.img).performClick()
        assertEquals(ActLocation::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutTheKeyOnlyTheFreeListIsSold() {
        val list = Fishing.list()
        GameEngine.level = 11
        GameEngine.balance = 100000
        // row 6 is location 4: not in the free list
        Fishing.row(list, 6).findViewById<View>(R.id.permit).performClick()
        assertEquals(list.getString(R.string.chooseloc_full), ShadowToast.getTextOfLatestToast())
        assertNull(lastDialog())
        // row 4 is location 17, sold without the key
        Fishing.row(list, 4).findViewById<View>(R.id.permit).performClick()
        // Location 17 gets the purchase dialog rather than the full-list toast.
        assertTrue(lastDialog() != null)
        // the lake (location 22) is never sold
        Fishing.row(list, Cards.order.indexOf(22)).findViewById<View>(R.id.permit).performClick()
        assertEquals(list.getString(R.string.permit_lake), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPaidLocationNeedsPermitTimeAndCoins() {
        val list = Fishing.list()
        GameEngine.level = 8
        GameEngine.balance = 1000
        // no time left: the picture offers the permit instead of the location
        Fishing.row(list, 3).findViewById<View>(R.id.img).performClick()
        assertNull(shadowOf(list).nextStartedActivity)
        // With 1000 coins the purchase fails with an error toast, and neither the balance nor the
        // permit time changes.
        shadowOf(lastDialog()).clickOnItem(0)
        assertEquals(list.getString(R.string.chooseloc_permit_error), ShadowToast.getTextOfLatestToast())
        assertEquals(1000, GameEngine.balance)
        assertEquals(0, permit(3).time)
        // Sixty minutes left is enough for the picture to open the location.
        setPermit(3, 60)
        Fishing.row(list, 3).findViewById<View>(R.id.img).performClick()
        assertEquals(ActLocation::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    /** The clock counts the permit down at the location, warns at 5 minutes and closes it at 0. */
    @Test
    fun permitRunsOutAtTheLocation() {
        Fishing.floatRod()
        GameEngine.level = 8
        setPermit(3, 60)
        val act = Fishing.open(3)
        GameEngine.timer!!.cancel()   // the test's own clock ticks from here
        // Six minutes, so a single tick lands on 5, the warning point.
        setPermit(3, 6)
        val clock = ClientTimerTask()
        // Each run is one tick and takes one minute off, as 6 becoming 5 shows.
        clock.run()
        assertEquals(5, permit(3).time)
        val blink = act.binding.permitEnd
        assertEquals(View.VISIBLE, blink.visibility)
        assertTrue((blink.drawable as AnimationDrawable).isRunning)
        // buying more time there stops the warning
        GameEngine.balance = 10000
        blink.performClick()
        shadowOf(lastDialog()).clickOnItem(0)
        assertFalse((blink.drawable as AnimationDrawable).isRunning)
        // The 5 minutes left plus a bought day of 1440 gives 1445.
        assertEquals(5 + 1440, permit(3).time)
        // From 1 minute, two ticks bring up the permit-end dialog.
        setPermit(3, 1)
        clock.run()
        clock.run()
        assertEquals(act.getString(R.string.permit_end), shadowOf(lastDialog()).message.toString())
        // Confirming the permit-end dialog finishes the location activity.
        lastDialog()!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(act.isFinishing)
    }
}
