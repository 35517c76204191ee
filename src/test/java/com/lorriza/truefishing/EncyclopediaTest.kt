package com.lorriza.truefishing

import android.provider.Settings
import android.widget.EditText
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.util.HTML
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** The encyclopedia, fish cards and fish notes. */
@RunWith(RobolectricTestRunner::class)
class EncyclopediaTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // the stand-ins come up first: the client built at the hub's first server call trusts them only then
    @Before fun servers() { Host.startServers() }

    @After fun stopServers() = StandIns.stop()

    /** The encyclopedia, opened in the self base's lab. */
    private fun encyclopedia(autoRotate: Boolean = true): ActEncyclopedia {
        Fishing.main()
        if (!autoRotate) Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        val list = Host.fromMain(R.id.main_chooseloc, ActChooseLocation::class.java)
        list.onSelfbaseClick(list.lv)
        val base = Online.next(list, ActSelfBase::class.java)
        base.onLabClick(null)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        return Online.next(base, ActEncyclopedia::class.java)
    }

    /** The perch card, opened from the encyclopedia (all fish). */
    private fun perch(): ActFishDetails {
        val enc = encyclopedia()
        Host.clickRow(enc.lv, 0) // all fish
        Host.clickRow(enc.lv, (0 until enc.lv.adapter.count).first { enc.data[it].name == "Perch" })
        return Online.next(enc, ActFishDetails::class.java)
    }

    @Test
    fun fishStudiedAndNoteSaved() {
        GameEngine.balance = 50000
        val card = perch()
        assertEquals(app.getString(R.string.self_base_not_learn), Host.texts(card.window.decorView)[0])
        card.openInfoClick(card.window.decorView)
        Online.yes()
        assertEquals(40000, GameEngine.balance) // 5 000 at lab level 0: twice the price
        assertTrue(Host.texts(card.window.decorView).contains("Perch"))
        // opened from the encyclopedia, not from a location: no weight line
        assertTrue(Host.texts(card.window.decorView).none { it.startsWith("Weight") })
        card.openNotesClick(card.window.decorView)
        val notes = Online.next(card, ActNotes::class.java)
        notes.findViewById<EditText>(R.id.text)!!.setText("Bites at dawn on worms")
        notes.onClick(notes.window.decorView)
        assertEquals("Bites at dawn on worms",
            Online.start(ActNotes::class.java, notes.intent).findViewById<EditText>(R.id.text)!!.text.toString())
    }

    @Test
    fun studyingNeedsTheMoney() {
        GameEngine.balance = 9999
        val card = perch()
        card.openInfoClick(card.window.decorView)
        assertEquals(app.getString(R.string.no_money, "10,000"), ShadowToast.getTextOfLatestToast())
        assertEquals(9999, GameEngine.balance)
        assertEquals(app.getString(R.string.self_base_not_learn), Host.texts(card.window.decorView)[0])
    }

    @Test
    fun fishListedByLocation() {
        val enc = encyclopedia()
        Host.clickRow(enc.lv, 1) // by location
        Host.clickRow(enc.lv, 1) // the first location
        assertEquals(6, enc.page)
        assertEquals(HTML.getIntArray(app, "loc${Cards.order[0]}_fishes").size, enc.data.size)
    }

    /** Held in landscape with auto-rotate off, no rotation comes: the landscape screens set up at once. */
    @Test
    @Config(qualifiers = "land")
    fun landscapeScreensOpenWithoutAutoRotate() {
        val enc = encyclopedia(autoRotate = false)
        Host.clickRow(enc.lv, 0) // all fish
        assertTrue(enc.data.isNotEmpty())
    }
}
