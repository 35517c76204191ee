/*
 * Checks the language choice on first run and the switch in the settings. setUp stores no
 * language, so the hub opens with the choose-language dialog. Picking item 1 stores "ru", and the
 * test then waits for the restart notice. The settings test switches to ru and back to en, each
 * time from a fresh settings screen, and checks the saved rod's name and the screen's result.
 * Because the language is process-wide, tearDown always resets it to en.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper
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
import standin.StandIns
import java.io.File

/** The language chosen on the first run, and the switch in the settings that renames the items. */
@RunWith(RobolectricTestRunner::class)
class LangTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = app.getSharedPreferences("settings", 0)

    @Before
    fun setUp() {
        Host.startServers()
        Host.placeExpansionFiles()
    }

    @After
    fun tearDown() {
        GameEngine.timer?.cancel()
        StandIns.stop()
        // the language is process-wide (App.lang, the default Locale)
        app.lang = "en"
        app.setLang()
    }

    private fun waitFor(what: () -> Boolean) {
        // Up to 500 tries, 10 ms apart, with the main looper idled between them (about 5 s). The
        // last assert fails with "timed out" if the condition still does not hold.
        repeat(500) { if (what()) return; Thread.sleep(10); Host.idle() }
        assertTrue("timed out", what())
    }

    @Test
    fun firstRunAsksForTheLanguageAndRestarts() {
        Host.start(ActMain::class.java)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.lang_title_choose), shadowOf(dialog).title)
        // Item 1 of the language list is the one the next assertions expect to store "ru".
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals("ru", prefs.getString("lang", null))
        // quests localized in the background, then the restart notice
        waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == app.getString(R.string.language) }
    }

    @Test
    fun settingsSwitchRenamesTheItemsBothWays() {
        prefs.edit().putString("lang", "en").commit()
        // The rod is the first item saved, so its file is ud/1.json. Its unit is empty.
        Zipper.save(app, InventoryItem(5, 100, "ud", "Willow rod", ""), false)
        val rod = File(app.filesDir, "inventory/ud/1.json")

        for ((flag, name) in listOf(R.id.lang_ru to "Ивовая удочка", R.id.lang_en to "Willow rod")) {
            val act = Host.fromMain(R.id.main_settings, ActSettings::class.java)
            act.findViewById<View>(flag).performClick()
            // The settings screen finishes once the items are renamed, so waiting on isFinishing
            // also waits for the new name in the file.
            waitFor { act.isFinishing }
            assertEquals(name, InventoryItem.fromJSON(rod)!!.name)
            assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
            assertEquals("lang", shadowOf(act).resultIntent.getStringExtra("action"))
        }
        // After the second round the stored language is back to en.
        assertEquals("en", prefs.getString("lang", null))
    }
}
