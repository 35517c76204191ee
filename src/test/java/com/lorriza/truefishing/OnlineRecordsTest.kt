package com.lorriza.truefishing

import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.async.SendRecordAsyncTask
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.Record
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

/** Records sent to the server and the online records screens. */
@RunWith(RobolectricTestRunner::class)
class OnlineRecordsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    lateinit var main: ActMain

    @Before
    fun setUp() {
        Online.reset()
        Host.startServers()
        Host.placeExpansionFiles()
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        main = Host.start(ActMain::class.java)
    }

    @After
    fun tearDown() {
        GameEngine.timer?.cancel()
        StandIns.stop()
        Online.reset()
    }

    /**
     * Both records use the same fish, depth, bait, place and time and differ only in nick and
     * weight, so their order depends on weight alone.
     */
    private fun roach(nick: String, weight: Int) = Record().apply {
        fish = "Roach"; fish_id = 1; this.weight = weight; depth = 120; bait = "Worm"; this.nick = nick; loc = 1; time = "06:30"
    }

    /** The text of the last toast, plain or in the game's own toast view. */
    private fun toast() = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast() ?: t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Stats, then records, then "online" in the dialog. */
    private fun onlineRecords(): ActOnlineRecords {
        main.findViewById<View>(R.id.main_stat).performClick()
        val stat = Online.next(main, ActStat::class.java)
        stat.onRecordsClick(View(stat))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        return Online.next(stat, ActOnlineRecords::class.java)
    }

    @Test
    fun aSentRecordShowsWithItsPlace() {
        // Zander's 900 g roach is sent from his own login before Pikeman signs in, so Pikeman's
        // 700 g lands second.
        Online.asPlayer(main, "zander@example.com", "Zander") { WebEngine.getResponse("records/add", roach("Zander", 900).getJSONImpl()) }
        Online.login(main, "pike@example.com", "Pikeman")
        SendRecordAsyncTask(roach("Pikeman", 700)).execute()
        // The expected toast carries the place as the string "2", then the fish name and the
        // weight formatted by GameEngine.getWeight, e.g. for 700.
        val toast = app.getString(R.string.loc_logtext_records, "2", "Roach", GameEngine.getWeight(app, 700))
        Online.waitFor { toast() == toast }

        val records = onlineRecords()
        // The screen shows the list of best records per fish once adapter_fp is its adapter, and
        // Zander's 900 g heads the roach row.
        Online.waitFor { records.lv.adapter === records.adapter_fp }
        assertEquals(listOf("Roach", "Zander", GameEngine.getWeight(app, 900)), Host.texts(records.lv.adapter.getView(0, null, records.lv)))
        Host.clickRow(records.lv, 0)
        // Tapping the roach row switches the list to that fish's ranking, which shows three rows
        // for the two records sent.
        Online.waitFor { records.lv.adapter?.count == 3 }
        val second = records.lv.adapter.getView(2, null, records.lv)
        // The place text is built from the number 2 and the suffix "nd".
        assertTrue(Host.texts(second).containsAll(listOf(app.getString(R.string.or_place, 2, "nd"), "Pikeman")))
        Host.clickRow(records.lv, 2)
        val info = Online.next(records, ActRecordInfo::class.java)
        assertTrue(Host.texts(info.window.decorView).containsAll(listOf(app.getString(R.string.player) + "Pikeman", app.getString(R.string.place, 2))))
    }

    @Test
    fun anUnreachableServerSaysTheRecordWasNotSentNorLoaded() {
        StandIns.stop()
        SendRecordAsyncTask(roach("Pikeman", 700)).execute()
        Online.waitFor { toast() == app.getString(R.string.records_send_error) }
        val records = onlineRecords()
        Online.waitFor { toast() == app.getString(R.string.records_get_error) }
        // A failed load leaves the list without any adapter.
        assertEquals(null, records.lv.adapter)
    }
}
