package com.lorriza.truefishing

import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.ClientTimerTask
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.WebEngine
import android.widget.EditText
import android.widget.TextView
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class FishingRulesTest {
    @Before fun setUp() { Host.startServers(); Online.reset() }

    @After fun close() { Fishing.close(); StandIns.stop(); Online.reset() }

    /** Unstruck for 5 s the fish is gone (HookTest); a struck one stays on past that window. */
    @Test
    fun theStrikeWindow() {
        Fishing.floatRod(hook = 0)
        val act = Fishing.open(0)
        Fishing.cast(act, 1, 16, 12)
        Fishing.bite(act)
        assertTrue(act.rod1.hasFish)
        act.HookTest1!!.join(6000)
        Host.idle()
        assertFalse(act.rod1.hasFish)
        assertEquals(act.getString(R.string.fish_gone), ShadowToast.getTextOfLatestToast())

        Fishing.cast(act, 1, 16, 12)
        Fishing.bite(act)
        Fishing.touch(act.ImgPress, MotionEvent.ACTION_DOWN)
        Fishing.touch(act.ImgPress, MotionEvent.ACTION_UP)
        act.HookTest1!!.join(6000)
        Host.idle()
        assertTrue(act.rod1.hasFish && act.rod1.isHooked)
    }

    /** A fish that slips off the hook (FishGoneAway) ends the bite once: its strike window ends with it. */
    @Test
    fun aFishThatSlipsOffIsGoneOnce() {
        Fishing.floatRod(hook = 100)
        val act = Fishing.open(0)
        Fishing.cast(act, 1, 16, 12)
        Fishing.bite(act)
        act.FishGone1!!.join(7000)
        Host.idle()
        assertEquals(act.getString(R.string.loc_fish_got_away), ShadowToast.getTextOfLatestToast())
        act.HookTest1!!.join(6000)
        Host.idle()
        assertEquals(act.getString(R.string.loc_fish_got_away), ShadowToast.getTextOfLatestToast())
    }

    /** A line weaker than the fish snaps at the strike; a rod under too much stress breaks in the pull. */
    @Test
    fun tackleGivesUnderTheFish() {
        Fishing.floatRod(1, line = 0, hook = 0)
        Fishing.floatRod(2, rod = 1, hook = 0)
        val act = Fishing.open(0)
        Fishing.cast(act, 1, 16, 12)
        Fishing.bite(act, 1)
        Fishing.touch(act.ImgPress, MotionEvent.ACTION_DOWN)
        assertNull(GameEngine.invSets.first.line)
        assertFalse(File(Fishing.app.filesDir, "inventory/invsets/les1.json").exists())
        assertFalse(act.rod1.hasFish)

        Fishing.cast(act, 2, 16, 4)
        Fishing.bite(act, 2)
        Fishing.pull(act)
        assertNull(GameEngine.invSets.second.rod)
        assertFalse(act.rod2.hasFish)
        assertEquals(0, File(Fishing.app.filesDir, "inventory/sadok").list()!!.size)
    }

    /** Land takes no cast; over shallow water the float depth is the water's. */
    @Test
    fun castingNeedsWater() {
        Fishing.floatRod()
        val act = Fishing.open(0)
        Fishing.cast(act, 1, 16, 0)
        assertFalse(act.rod1.isDropped)
        assertNull(act.FishParams1)
        Fishing.cast(act, 1, 16, 14)
        assertTrue(act.rod1.isDropped)
        assertEquals(21, act.getDepth(act.rod1))
    }

    /** The spinning rod reels the lure in; a fish that takes that lure at that speed bites and lands. */
    @Test
    fun spinningLandsAFish() {
        Fishing.equip(1, InventoryItem(40, "ud_spin", "Heavy spinning rod", "kg"), InventoryItem(20, "les", "Line", "kg"),
            InventoryItem(0, "spin", "Spinner", "%"), null)
        val act = Fishing.open(0)
        GameEngine.dialogtype = "dialog"   // Settings, catch message: Dialog
        Fishing.cast(act, 1, 16, 5)
        assertEquals(2, act.FishParams1!!.fish_id)   // the perch takes the spinner at medium speed
        val weight = act.FishParams1!!.weight
        GameEngine.rnd.setSeed(72)   // a bite draw on the 16th reeling step
        Fishing.touch(act.ImgPress, MotionEvent.ACTION_DOWN)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(1, File(Fishing.app.filesDir, "inventory/sadok").list()!!.size)
        assertEquals("Weight: " + Gameplay.getWeight(act, weight), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }

    /** Groundbait from the inventory: chosen at the location, one use spent, its icon lit. */
    @Test
    fun groundbaitIsSpread() {
        Fishing.floatRod()
        InventoryItem(3, "prikorm", "Bread mix", "pcs").apply { id = 1 }.toJSON(File(Fishing.app.filesDir, "inventory/prikorm/1.json"))
        val act = Fishing.open(0)
        act.binding.prikorm.performClick()
        val popup = Online.popup()
        val lv = popup.contentView.findViewById<ListView>(R.id.lv)
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals(2, GameEngine.prikormID)
        assertNotNull(GameEngine.prikorm)
        assertEquals(2, InventoryItem.fromJSON(File(Fishing.app.filesDir, "inventory/prikorm/1.json"))!!.prop)
        assertEquals(act.getString(R.string.prikorm_used, "Bread mix"), ShadowToast.getTextOfLatestToast())
    }

    /** A connected player's catch goes to the online records (server stand-in), which answer its place. */
    @Test
    fun anOnlineCatchIsSentToTheRecords() {
        Fishing.floatRod(hook = 0)
        val main = Fishing.main()
        Online.login(main, "angler@example.org", "Angler")
        val act = Fishing.open(0, main)
        Fishing.cast(act, 1, 16, 12)
        Fishing.bite(act)
        val params = act.FishParams1!!
        Fishing.pull(act)
        // the place the server answers is shown at the top of the screen
        val shown = act.getString(R.string.loc_logtext_records, "1", Gameplay.getFishNameByID(params.fish_id), Gameplay.getWeight(act, params.weight))
        Online.waitFor { ShadowToast.getLatestToast()?.view?.let { shown in Host.texts(it) } == true }
        val record = runBlocking { Auth.getRecords(params.fish_id) }!!.single()
        assertEquals("Angler", record.nick)
        assertEquals(params.weight, record.weight)
        assertEquals(1, record.loc)
    }

    /** A connected player at the location reads the others' messages and writes to the location chat. */
    @Test
    fun locationChat() {
        Fishing.floatRod()
        val main = Fishing.main()
        Online.login(main, "angler@example.org", "Angler")
        val act = Fishing.open(0, main)
        GameEngine.timer!!.cancel()   // the test's own clock ticks from here
        // the chat's cursor starts at the clock shift that the login's sync measured (its latency)
        Online.waitFor { System.currentTimeMillis() > act.chatMessenger!!.from }
        Online.asPlayer(act, "pike@example.org", "Pike") {
            WebEngine.getResponse(WebEngine.url("https://game-api.example/api/"), "chats/sendmsg", JSONObject().put("loc", 0).put("msg", "Bites here?"))
        }
        // the clock polls the chat every fourth game minute
        val clock = ClientTimerTask()
        repeat(4) { clock.run() }
        Online.waitFor { runCatching { act.TChat.currentMessage.msg == "Bites here?" }.getOrDefault(false) }
        assertEquals("1", act.TMsg.text.toString())

        act.TMsg.performClick()
        val log = act.logView!!
        log.findViewById<EditText>(R.id.chat_message).setText("Roach on worms")
        log.findViewById<View>(R.id.send).performClick()
        Online.waitFor { log.findViewById<TextView>(R.id.chat_text).text.contains("Roach on worms") }
        val chat = runBlocking { WebEngine.getResponse("chats/0/messages/0") }.asArray()!!
        assertEquals("Angler", chat.getJSONObject(1).getString("nick"))
    }

    /** The echo sounder (bought: echo type "stock") opens over a cast float and closes on a tap. */
    @Test
    fun echoSounderOverTheFloat() {
        Fishing.floatRod()
        GameEngine.echo_type = "stock"
        val act = Fishing.open(0)
        val echo = act.findViewById<View>(R.id.loc_echo)
        assertEquals(View.VISIBLE, echo.visibility)
        act.findViewById<View>(R.id.loc_rod1).performClick()
        echo.performClick()
        assertNull(act.pwEcho)
        Fishing.cast(act, 1, 16, 12)
        echo.performClick()
        assertTrue(act.pwEcho!!.isShowing)
        echo.performClick()
        assertNull(act.pwEcho)
    }
}
