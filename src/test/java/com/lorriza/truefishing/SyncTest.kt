/*
 * Drives the hub activity under Robolectric through login, exit and the settings sync menu, then
 * checks what reaches StandIns.game and StandIns.disk and what comes back into the app's files.
 * Each test gets a fresh ActMain after Online.reset, started servers, expansion files and English
 * set. tearDown cancels the game timer and stops StandIns so that no tick or server carries into
 * the next test. Every test logs in first, because the disk keys are built from the email.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Permit
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.web.Auth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import java.io.File

/** Progress sync, the inventory backup on the disk and back, patches. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val email = "pike@example.com"
    /**
     * The file the saved "ud" item is expected in; the restore is judged only by this file's text.
     */
    private val rod get() = File(app.filesDir, "inventory/ud/1.json")
    /**
     * Reassigned in the exit test, because the first ActMain has finished.
     */
    lateinit var main: ActMain

    @Before
    fun setUp() {
        Online.reset()
        Host.startServers()
        Host.placeExpansionFiles()
        // commit, not apply, so the language is written before ActMain starts on the next line.
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        main = Host.start(ActMain::class.java)
    }

    @After
    fun tearDown() {
        GameEngine.timer?.cancel()
        StandIns.stop()
        Online.reset()
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    /**
     * Null-safe on the message so that it can be polled inside waitFor.
     */
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString()

    /** The settings screen's sync menu, as its sync button opens it. */
    private fun syncMenu(): AlertDialog {
        main.findViewById<View>(R.id.main_settings).performClick()
        val settings = Online.next(main, ActSettings::class.java, forResult = true)
        settings.findViewById<View>(R.id.sync).apply { assertTrue(isShown) }.performClick()
        // False while no dialog exists or the latest one isn't the titled list, so an earlier
        // dialog can't end the wait.
        Online.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == app.getString(R.string.sync) && dialog().listView != null } == true }
        return dialog()
    }

    @Test
    fun exitSyncsAndUploadsTheBackupThatComesBackFromTheSyncMenu() {
        Online.login(main, email, "Pikeman")
        Zipper.save(app, InventoryItem(5, 100, "ud", "Willow rod", ""), false)
        GameEngine.exp = 1234
        GameEngine.level = 7
        main.findViewById<View>(R.id.main_exit).performClick()
        Online.waitFor { main.isFinishing }
        val progress = StandIns.game.user(email)!!.progress
        assertEquals(1234, progress.getInt("exp"))
        assertEquals(7, progress.getInt("level"))
        // A non-empty zip under the email's key shows the exit uploaded the inventory as well as
        // the progress.
        assertTrue(StandIns.disk.get("inventory/$email.zip")!!.length() > 0)

        // With the local file gone, only the restore can bring "Willow rod" back.
        rod.delete()
        main = Host.start(ActMain::class.java)
        val menu = syncMenu()
        // Row 1 is the download row, as the upload-only test asserts.
        shadowOf(menu).clickOnItem(1)
        // The restore asks for confirmation first.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Online.waitFor { message() == app.getString(R.string.restore_done) }
        assertTrue(rod.readText().contains("Willow rod"))
    }

    @Test
    fun aDamagedCloudArchiveLeavesTheInventory() {
        Online.login(main, email, "Pikeman")
        Zipper.save(app, InventoryItem(5, 100, "ud", "Willow rod", ""), false)
        // Plain text under the archive's key, so unpacking must fail.
        StandIns.disk.put("inventory/$email.zip", File(app.cacheDir, "damaged.zip").apply { writeText("no zip") })
        shadowOf(syncMenu()).clickOnItem(1)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Online.waitFor { message() == app.getString(R.string.restore_error) }
        // The failed restore must leave the local item untouched.
        assertTrue(rod.readText().contains("Willow rod"))
    }

    @Test
    fun aPatchOnTheDiskIsAppliedAtSyncAndDeleted() {
        val patch = File(app.cacheDir, "patch.json").apply { writeText("""{"items": [{"type": "ud", "name": "Gift rod", "prop": 5}]}""") }
        StandIns.disk.put("patches/$email.json", patch)
        Online.login(main, email, "Pikeman")
        // The patch's key disappearing from the disk marks it as applied.
        Online.waitFor { StandIns.disk.get("patches/$email.json") == null }
        assertTrue(File(app.filesDir, "inventory/ud").listFiles()!!.any { it.readText().contains("Gift rod") })
        assertEquals(app.getString(R.string.item_added, "Gift rod"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPatchAddsNoHoursToAPermanentPermit() {
        val permit = File(app.filesDir, "permits/5.json")
        // A time of -1 marks the permanent permit.
        Permit(5, Cards.prices[5], -1).toJSON(permit)
        StandIns.disk.put("patches/$email.json", File(app.cacheDir, "patch.json").apply { writeText("""{"permits": [{"id": 5, "time": 5}]}""") })
        Online.login(main, email, "Pikeman")
        Online.waitFor { StandIns.disk.get("patches/$email.json") == null }
        // Adding the patch's 5 hours must not turn -1 into 4.
        assertEquals(-1, JSONObject(permit.readText()).getInt("time"))
    }

    @Test
    fun withoutArchiveOrPatchOnTheDiskTheSyncMenuOffersOnlyTheUpload() {
        Online.login(main, email, "Pikeman")
        val rows = syncMenu().listView.adapter
        assertEquals(app.getString(R.string.sync_download), rows.getItem(1))
        // Only row 0, the upload, is enabled; download and the third row need an archive or a
        // patch.
        assertEquals(listOf(true, false, false), (0..2).map { rows.isEnabled(it) })
    }

    @Test
    fun exitKeepsACloudBackupNewerThanAWeekAfterTheLastUpload() {
        Online.login(main, email, "Pikeman")
        StandIns.disk.put("inventory/$email.zip", File(app.cacheDir, "other.zip").apply { writeText("from another phone") })
        // 8 × 86,400,000 ms puts the last upload 8 days back.
        app.getSharedPreferences("settings", 0).edit().putLong("upload_time", System.currentTimeMillis() - 8 * 86_400_000L).commit()
        GameEngine.exp = 1234
        main.findViewById<View>(R.id.main_exit).performClick()
        Online.waitFor { main.isFinishing }
        assertEquals(1234, StandIns.game.user(email)!!.progress.getInt("exp"))
        // The progress still syncs, but the other phone's archive is not overwritten.
        assertEquals("from another phone", StandIns.disk.get("inventory/$email.zip")!!.readText())
    }

    @Test
    fun aFailedSyncChangesNothingAndSaysSo() {
        Online.login(main, email, "Pikeman")
        GameEngine.synced = false
        // Stopping the servers makes the sync's calls fail.
        StandIns.stop()
        AuthHelper.getInstance().registerSyncReceiver()
        // syncImpl is called directly and awaited, so no menu is involved.
        runBlocking { Auth.syncImpl(main, AuthHelper.getInstance().account!!, false) }
        // Lets the main looper run the posted work that shows the toast.
        Host.idle()
        assertEquals(app.getString(R.string.sync_error), ShadowToast.getTextOfLatestToast())
        assertFalse(GameEngine.synced)
    }
}
