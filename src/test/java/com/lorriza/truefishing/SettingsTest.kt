/*
 * Exercises ActSettings opened from the hub. Each test clicks a control, answers the AlertDialogs
 * it raises through the small helpers, and checks shared preferences, files under filesDir,
 * GameEngine state or the activity's result. setUp starts the servers, places the expansion files
 * and stores English before the activity is created. tearDown cancels the game timer, stops
 * StandIns and sets app.lang back to English after the wipe test changes it. Backup, restore and
 * quest wipe finish later, so those tests poll the dialog message with waitFor instead of
 * asserting at once.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.lorriza.truefishing.gameplay.quests.Quest
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper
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
import standin.StandIns
import java.io.File

/** The settings screen: options, local backup and restore, weather reset, wipes. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Cast to App to reach its lang field, which the wipe test and tearDown both set.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Mode 0 is MODE_PRIVATE; this "settings" file holds the options the screen saves and the
     * language.
     */
    private val prefs get() = app.getSharedPreferences("settings", 0)
    /**
     * Assigned in setUp; click and the option test use it.
     */
    private lateinit var act: ActSettings

    @Before
    fun setUp() {
        Host.startServers()
        Host.placeExpansionFiles()
        // A stored language lets the hub open normally instead of first asking for one.
        prefs.edit().putString("lang", "en").commit()
        act = Host.fromMain(R.id.main_settings, ActSettings::class.java)
    }

    @After
    fun tearDown() {
        // The ?. skips the cancel when no timer was started.
        GameEngine.timer?.cancel()
        StandIns.stop()
        // wipeClearsTheGameButKeepsTheLanguage switches the app to ru; this puts later tests back
        // on English.
        app.lang = "en"
    }

    /**
     * Cast to the platform AlertDialog so that getButton is available.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /**
     * Host.idle follows every click so that queued work has run before the next step looks.
     */
    private fun press(button: Int) { dialog().getButton(button).performClick(); Host.idle() }
    private fun click(id: Int) { act.findViewById<View>(id).performClick(); Host.idle() }

    /**
     * Polls up to 500 times, with a 10 ms sleep and an idle between checks, about 5 s in all. It
     * then checks once more, so a timeout fails with "timed out".
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(500) { if (what()) return; Thread.sleep(10); Host.idle() }
        assertTrue("timed out", what())
    }

    @Test
    fun optionsAreSavedOnBack() {
        act.binding!!.redropLeft.performClick()
        act.binding!!.backsounds.isChecked = false
        // The back press is what writes the options; the asserts read them from prefs once the
        // activity is finishing.
        act.onBackPressedDispatcher.onBackPressed()
        assertTrue(act.isFinishing)
        assertEquals("left", prefs.getString("redropside", null))
        assertFalse(prefs.getBoolean("backsounds", true))
    }

    @Test
    fun backupIsSavedAndRestored() {
        // A rod and an empty JSON in the keepnet folder sadok are backed up, deleted, then
        // expected back after the restore.
        Zipper.save(app, InventoryItem(5, 100, "ud", "Willow rod", ""), false)
        val rod = File(app.filesDir, "inventory/ud/1.json")
        val keptFish = File(app.filesDir, "inventory/sadok/1.json").apply { writeText("{}") }
        click(R.id.backup)
        // Positive in the backup dialog saves a backup; negative later leads to the restore list
        // instead.
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor { message() == app.getString(R.string.save_done) }
        assertEquals(1, InvBackup.getBackupFiles()!!.size)

        rod.delete()
        keptFish.delete()
        click(R.id.backup)
        press(DialogInterface.BUTTON_NEGATIVE)
        // Item 0 picks the only backup, and two positive presses confirm the restore. The press
        // after restore_done closes the message and finishes the activity with action "restore"
        // and RESULT_OK.
        shadowOf(dialog()).clickOnItem(0)
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor { message() == app.getString(R.string.restore_done) }
        assertTrue(rod.isFile)
        assertTrue(keptFish.isFile)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("restore", shadowOf(act).resultIntent.getStringExtra("action"))
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertTrue(act.isFinishing)
    }

    @Test
    fun restoreIsRefusedWithoutBackupsOrWithADamagedOne() {
        click(R.id.backup)
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(app.getString(R.string.restore_no_files), message())

        // A file named like a backup but holding plain text. Choosing it gives the corrupted
        // message, and confirming that message deletes the file.
        val damaged = File(InvBackup.PATH, "TrueFishing_01-01-26_10-00.zip").apply { writeText("no zip") }
        click(R.id.backup)
        press(DialogInterface.BUTTON_NEGATIVE)
        shadowOf(dialog()).clickOnItem(0)
        assertEquals(app.getString(R.string.restore_file_corrupted), message())
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(damaged.exists())
    }

    @Test
    fun weatherResetIsBlockedDuringATour() {
        // With tourID 1 the reset is refused; with -1 the reset message appears instead.
        GameEngine.tourID = 1
        click(R.id.reset_weather)
        assertEquals(app.getString(R.string.reset_weather_blocked), message())
        GameEngine.tourID = -1
        click(R.id.reset_weather)
        assertEquals(app.getString(R.string.reset_weather_msg), message())
    }

    @Test
    fun wipeClearsTheGameButKeepsTheLanguage() {
        // a player who chose Russian
        prefs.edit().putString("lang", "ru").commit()
        app.lang = "ru"
        GameEngine.balance = 5
        GameEngine.exp = 500
        Zipper.save(app, InventoryItem(5, 100, "ud", "Willow rod", ""), false)
        // Item 0 of the wipe dialog is the full wipe. Afterwards balance is 1000, exp is 0, the
        // rod folder is empty and permits/0.json exists, while lang stays ru.
        click(R.id.wipe)
        shadowOf(dialog()).clickOnItem(0)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.main_data_wiped), ShadowToast.getTextOfLatestToast())
        assertTrue(act.isFinishing)
        assertEquals("ru", prefs.getString("lang", null))
        assertEquals(1000, GameEngine.balance)
        assertEquals(0, GameEngine.exp)
        assertTrue(File(app.filesDir, "inventory/ud").list()!!.isEmpty())
        assertTrue(File(app.filesDir, "permits/0.json").isFile)
    }

    @Test
    fun questsAreWipedOnlyWhenAllAreComplete() {
        // Lists the quest .bin files once; the same File objects are rewritten and then read again
        // after the wipe.
        val quests = File(app.filesDir, "quests").listFiles { f -> f.name.endsWith(".bin") }!!
        fun wipeQuests() {
            click(R.id.wipe)
            // Item 1 of the wipe dialog is the quest wipe.
            shadowOf(dialog()).clickOnItem(1)
            press(DialogInterface.BUTTON_POSITIVE)
        }
        // the quests of a fresh game are still running
        wipeQuests()
        waitFor { message() == app.getString(R.string.quest_not_completed_all) }

        // Each quest is deserialized, set to ENDED and serialized back into the same file, so the
        // second wipe is allowed.
        for (f in quests) Quest.deserialize(f)!!.apply { status = Quest.ENDED }.serialize(f)
        wipeQuests()
        waitFor { message() == app.getString(R.string.quests_wiped) }
        // Every file is read again and none is still ENDED, so the wipe rewrote each one.
        assertEquals(quests.size, quests.count { Quest.deserialize(it)!!.status != Quest.ENDED })
    }
}
