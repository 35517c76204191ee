package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.BackSounds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandIns
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** App.onCreate, the hub, the expansion-file check with its downloads, the clock, exit with save. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        Host.startServers()
        // a language is stored, so the hub goes on to its init() (the first run asks first: LangTest)
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
    }

    @After
    fun tearDown() {
        GameEngine.timer?.cancel()
        Online.reset()
        StandIns.stop()
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun waitFor(what: () -> Boolean) {
        // a download waits for the main looper after each 4 KB, so idle often
        repeat(2000) { if (what()) return; Thread.sleep(10); Host.idle() }
        assertTrue("timed out", what())
    }

    @Test
    fun appStartsAndHubShowsItsButtons() {
        // App.onCreate: folders, databases from assets, fresh install stamped, permits, skills
        assertTrue(File(app.filesDir, "inventory/sadok").isDirectory)
        assertTrue(File(app.filesDir, "permits/29.json").isFile)
        assertTrue(app.getDatabasePath("base.db").isFile)
        assertNotNull(App.fishesDB)
        assertEquals("1.19.3", app.getSharedPreferences("settings", 0).getString("inv_version", null))
        // (the skills list is static: every App.onCreate of this JVM appends its ten)
        assertEquals((1..10).toList(), Skills.skills.takeLast(10).map { it.id })

        Host.placeExpansionFiles()
        val act = Host.start(ActMain::class.java)
        val texts = Host.texts(act.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("1,000 coins", "Go fishing", "Exit")))
        assertTrue(AssetsHelperImpl.getInstance().obb != null)
        // the clock timer's first tick reaches the hub's clock
        waitFor { act.findViewById<TextView>(R.id.main_clock).text.isNotEmpty() }
        assertEquals("%tR".format(GameEngine.time), act.findViewById<TextView>(R.id.main_clock).text.toString())
    }

    @Test
    fun missingObbIsOfferedAndDownloadedFromDisk() {
        Host.placeExpansionFiles()
        val obb = File(app.obbDir, "main.956." + app.packageName)
        obb.delete()
        // a small archive on the disk keeps the download short (it waits for the main looper every 4 KB)
        val zip = File(app.cacheDir, "obb.zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("scale/0.png")); it.write(ByteArray(10)) }
        StandIns.disk.put("obb/" + obb.name, zip)
        val act = Host.start(ActMain::class.java)
        assertNull(AssetsHelperImpl.getInstance().obb)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { AssetsHelperImpl.getInstance().obb != null }
        assertTrue(obb.isFile)
        assertFalse(act.isFinishing)
    }

    @Test
    fun missingSoundsAreOfferedAndDownloadedFromDisk() {
        Host.placeExpansionFiles()
        val sounds = BackSounds.getSoundsFile(app)!!
        sounds.delete()
        BackSounds.sounds = null
        Host.start(ActMain::class.java)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { BackSounds.sounds != null }
        assertTrue(sounds.isFile)
        assertTrue(GameEngine.backsounds)
    }

    @Test
    fun exitSellsTheKeepnetAndBacksUp() {
        Host.placeExpansionFiles()
        val act = Host.start(ActMain::class.java)
        File(app.filesDir, "inventory/sadok/1.json").writeText("""{"name":"Roach","weight":500}""")
        GameEngine.exp = 10
        act.findViewById<View>(R.id.main_exit).performClick()
        assertEquals(1015, GameEngine.balance)
        assertTrue(File(app.filesDir, "inventory/sadok").list()!!.isEmpty())
        waitFor { act.isFinishing }
        assertEquals(1, InvBackup.getBackupFiles()!!.size)
    }

    @Test
    fun exitSyncsASignedInPlayer() {
        Online.reset()
        Host.placeExpansionFiles()
        val act = Host.start(ActMain::class.java)
        Online.login(act, "roach@example.com", "Roach")
        // the weekly inventory upload was done today
        app.getSharedPreferences("settings", 0).edit().putLong("upload_time", System.currentTimeMillis()).commit()
        GameEngine.exp = 777
        act.findViewById<View>(R.id.main_exit).performClick()
        waitFor { act.isFinishing }
        assertEquals(777, StandIns.game.user("roach@example.com")!!.progress.getInt("exp"))
        assertEquals(1, InvBackup.getBackupFiles()!!.size)
    }
}
