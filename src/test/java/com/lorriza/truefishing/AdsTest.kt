/*
 * Drives the hub under Robolectric to check when ads start, when the consent question appears and
 * when the rate dialog is shown instead. Each test starts the servers in setUp. tearDown closes
 * what Fishing opened, cancels GameEngine.timer, resets StandIns.inEea and stops the servers, so
 * EEA state set by one test does not reach the next. The private helpers read the latest
 * AlertDialog's title, press one of its buttons, and poll a condition while letting the main
 * looper run.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import com.lorriza.truefishing.inventory.InvBackup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandIns
import java.io.File

/** The consent question and the ads that the stand-in never shows; the rate dialog in their place. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter rather than a stored value, so each access fetches the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Mode 0 is Context.MODE_PRIVATE. The rate-dialog test reads its keys from this file.
     */
    private val prefs get() = app.getSharedPreferences("settings", 0)

    @Before
    fun setUp() {
        Host.startServers()
    }

    @After
    fun tearDown() {
        Fishing.close()
        // The safe call skips the cancel when no timer has been set.
        GameEngine.timer?.cancel()
        // inEea is shared static state. Resetting it keeps a later test off the consent path.
        StandIns.inEea = false
        StandIns.stop()
    }

    /**
     * Null when no dialog has been shown, or when the latest dialog has no title.
     */
    private fun title() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }
    /**
     * Assumes a dialog exists, because the cast fails on null. Host.idle after the click lets
     * posted work, such as the next dialog, run before the test reads it.
     */
    private fun press(button: Int) { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick(); Host.idle() }
    private fun waitFor(what: () -> Boolean) {
        // Up to 500 polls 10 ms apart, about 5 seconds of sleep plus idling. It returns as soon as
        // the condition holds.
        repeat(500) { if (what()) return; Thread.sleep(10); Host.idle() }
        // One last check after the loop, so a timeout fails with this message.
        assertTrue("timed out", what())
    }

    @Test
    fun theHubStartsTheAdsAndNoAdIsShown() {
        // Cleared first, so the wait below passes only once opening the hub sets it again.
        GameEngine.adsInitialized = false
        val main = Fishing.main()
        waitFor { GameEngine.adsInitialized }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun consentIsAskedInTheEeaOnceTheHubIsShown() {
        // a first run with a backup on the device: the hub starts after its restore list is closed
        StandIns.inEea = true
        GameEngine.adsInitialized = false
        Host.placeExpansionFiles()
        // A file in the backup folder whose content is not a real archive.
        File(InvBackup.PATH, "TrueFishing_01-01-26_10-00.zip").writeText("no zip")
        Host.start(ActMain::class.java)
        // The positive and then the negative press close the dialogs that come before the hub. The
        // consent question is expected only after them.
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_NEGATIVE)
        waitFor { title() == app.getString(R.string.main_consent_title) }
        press(DialogInterface.BUTTON_NEGATIVE)
        // declining still shows ads, after a notice
        press(DialogInterface.BUTTON_POSITIVE)
        // Declining stores consent 0, yet ads still get initialized below.
        assertEquals(0, GameEngine.consent)
        waitFor { GameEngine.adsInitialized }
    }

    @Test
    fun noAdIsShownSoTheRateDialogComesUntilPutOff() {
        Fishing.open(0)
        assertEquals(app.getString(R.string.rate_title), title())
        // The neutral button puts the dialog off. It stores a future next-show time and leaves the
        // show flag on.
        press(DialogInterface.BUTTON_NEUTRAL)
        assertTrue(prefs.getLong("show_rate_dialog_next", 0) > System.currentTimeMillis())
        assertTrue(prefs.getBoolean("show_rate_dialog", true))
        Fishing.close()

        // Clears the recorded dialogs, so title() can only see a newly shown one.
        ShadowAlertDialog.reset()
        Fishing.open(0)
        // This also passes when no dialog shows at all, because title() is then null.
        assertFalse(title() == app.getString(R.string.rate_title))
    }
}
