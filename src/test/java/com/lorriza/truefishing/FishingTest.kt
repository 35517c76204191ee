/*
 * Plays one whole catch on location 0 and checks everything it leaves behind. A float rod is
 * fitted, the location opened and rod 1 cast onto the first shoal. The test then waits for the
 * bite and pulls the fish in. The fish's params are read right after the cast, and every later
 * check compares against them: the keepnet file's weight and name, the rise in experience, the
 * fish count, the records database row and the catch popup. A second cast then checks that the
 * float lands on the tapped cell.
 */
package com.lorriza.truefishing

import android.database.sqlite.SQLiteDatabase
import android.view.ViewGroup
import com.lorriza.truefishing.inventory.Item
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class FishingTest {
    @Before fun setUp() { Host.startServers(); Online.reset() }

    @After fun close() { Fishing.close(); StandIns.stop() }

    /** Cast on the shoal, wait for the bite, strike, pull the fish in: keepnet, XP, record. */
    @Test
    fun castBiteStrikeAndLand() {
        Fishing.floatRod()
        val act = Fishing.open(0)
        val shoal = GameEngine.kosyak!![0]
        // Seeding the shared random source before the cast makes the fish drawn and the bite wait
        // the same on every run.
        com.lorriza.truefishing.util.Random.impl.setSeed(3)
        Fishing.cast(act, 1, shoal.x, shoal.y)
        val params = act.FishParams1!!
        // Waits up to 30 s for the bite-delay thread to end. hasFish may only turn true once
        // queued main-looper work runs, so the next line idles the looper between 10 ms sleeps,
        // for up to about 3 s.
        act.DelayFloatAnim1!!.join(30_000)
        repeat(300) { if (!act.rod1.hasFish) { Thread.sleep(10); Host.idle() } }
        assertTrue(act.rod1.hasFish)
        // The experience is read before the pull so the gain from the catch can be asserted.
        val exp = GameEngine.exp
        Fishing.pull(act)

        val sadok = File(Fishing.app.filesDir, "inventory/sadok").listFiles()!!
        assertEquals(1, sadok.size)
        val fish = Item.getJSON(sadok[0])!!
        assertEquals(params.weight, fish.getInt("weight"))
        assertEquals(Gameplay.getFishNameByID(params.fish_id), fish.getString("name"))
        assertTrue(GameEngine.exp > exp)
        assertEquals(1, GameEngine.countfish)
        SQLiteDatabase.openDatabase(Fishing.app.getDatabasePath("Records.db").path, null, 0).use { db ->
            db.rawQuery("select record from records where id = ?", arrayOf(params.fish_id.toString())).use {
                it.moveToFirst(); assertEquals(params.weight, it.getInt(0))
            }
        }
        // the catch popup shows the weight
        val popup = Online.popup()
        assertTrue(Host.texts(popup.contentView).any { it.endsWith(Gameplay.getWeight(act, params.weight)) })
        assertTrue(!act.rod1.hasFish && !act.rod1.isDropped)
        // the next cast puts the float where the player tapped, not where the pull left it
        Fishing.cast(act, 1, shoal.x, shoal.y)
        val lp = act.ImgFloat1.layoutParams as ViewGroup.MarginLayoutParams
        // Worked example: with Loc 990 px wide, a cell is 30 px, so column 16 centres at 495. The
        // float's centre is its left margin plus its translation plus half its width, checked to
        // within 1 px.
        assertEquals((shoal.x + 0.5f) * act.Loc.width / 33f, lp.leftMargin + act.ImgFloat1.translationX + lp.width / 2, 1f)
        assertEquals((shoal.y + 0.5f) * act.Loc.height / 15f, lp.topMargin + act.ImgFloat1.translationY + lp.height / 2, 1f)
    }
}
