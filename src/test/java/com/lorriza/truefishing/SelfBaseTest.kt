/*
 * Drives the self-base screen under Robolectric. Each test sets static GameEngine fields or rows
 * in the game databases, then reaches ActSelfBase from the hub through the location list. It
 * clicks the screen's handlers and checks balance, pond depth, lab level, toasts, trophies and the
 * inventory files. Any click that raises a confirmation is followed by Online.yes before the next
 * click, and popups and child screens are read through Online.popup and Online.next.
 */
package com.lorriza.truefishing

import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.contentValuesOf
import com.lorriza.truefishing.gameplay.achievements.AchievementsDB
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DBHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import standin.StandIns

/** The self base (house, pond, lab and its tackle improvement, trophies). */
@RunWith(RobolectricTestRunner::class)
class SelfBaseTest {
    /**
     * A getter, not a stored value, so each use asks Robolectric for the application of the test
     * now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // the stand-ins come up first: the client built at the hub's first server call trusts them only then
    @Before fun servers() { Host.startServers() }

    @After fun stopServers() = StandIns.stop()

    /**
     * Starts the game with Fishing.main, opens the location chooser from the hub and taps its
     * self-base entry. Online.next hands back the ActSelfBase that click started.
     */
    private fun base(): ActSelfBase {
        Fishing.main()
        val list = Host.fromMain(R.id.main_chooseloc, ActChooseLocation::class.java)
        list.onSelfbaseClick(list.lv)
        return Online.next(list, ActSelfBase::class.java)
    }

    @Test
    fun houseBuiltPondDugLabRaisedAndTackleImproved() {
        // the achievements table of a game under way (a new one is back-filled from the balance)
        AchievementsDB(app).writableDatabase!!.close()
        // 6 000 000 pays for the whole chain. The house and the two digs take 5 000 000, the lab
        // takes 100 000 (1 000 000 to 900 000) and the rod improvement takes 50 000, leaving 850
        // 000.
        GameEngine.balance = 6_000_000
        // This rod is the one the lab improves later; the last assert reads it back from
        // inventory/ud/1.json.
        Zipper.save(app, InventoryItem(20, 100, "ud", "Birch rod", "kg"), false)
        val base = base()
        // Each handler here opens a confirmation that Online.yes accepts. The two shovel clicks
        // deepen the pond twice, at two different prices.
        base.onHouseClick(null)
        Online.yes()
        base.onShovelClick(null)
        Online.yes()
        base.onShovelClick(null)
        Online.yes()
        assertEquals(3, GameEngine.prud_depth) // 0 -> 2 -> 3
        assertEquals(1_000_000, GameEngine.balance) // 2 000 000 house, 2 000 000 and 1 000 000 digging
        // Raising the lab needs its own confirmation; level 0 goes to 1.
        base.onLevelClick(null)
        Online.yes()
        assertEquals(1, GameEngine.lab_level)
        assertEquals(900_000, GameEngine.balance)
        // the lab improves the rod: an experience bonus of 2 % for 50 000
        base.onImproveTackleClick(null)
        // Row 0 of the popup list picks the rod, then item 0 of the dialog that follows picks the
        // improvement before it is confirmed.
        Host.clickRow(Online.popup().contentView.findViewById<ListView>(R.id.lv)!!, 0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        Online.yes()
        assertEquals(850_000, GameEngine.balance)
        // The bonus is stored in the rod's extra_props under "exp"; the delta of 0.0 demands
        // exactly 2.0.
        assertEquals(2.0, InventoryItem.fromJSON(File(app.filesDir, "inventory/ud/1.json"))!!.extra_props["exp"]!!, 0.0)
    }

    @Test
    fun pondNeedsTheHouseTheMoneyAndHasADepthLimit() {
        // 1 000 000 is below the 2 000 000 of the first dig. The confirmed dig is therefore
        // refused with the no_money toast, and neither depth nor balance changes.
        GameEngine.balance = 1_000_000
        val base = base()
        // Without home_build the shovel answers with a toast and opens no dialog, so no Online.yes
        // follows.
        base.onShovelClick(null)
        assertEquals(app.getString(R.string.self_base_no_home), ShadowToast.getTextOfLatestToast())
        GameEngine.home_build = true
        base.onShovelClick(null)
        Online.yes()
        assertEquals(app.getString(R.string.no_money, "2,000,000"), ShadowToast.getTextOfLatestToast())
        assertEquals(0, GameEngine.prud_depth)
        assertEquals(1_000_000, GameEngine.balance)
        // At depth 10 the shovel gives the pond-maximum toast, again without a dialog.
        GameEngine.prud_depth = 10
        base.onShovelClick(null)
        assertEquals(app.getString(R.string.self_base_pond_max), ShadowToast.getTextOfLatestToast())
        // No lab was raised in this test, so the tackle improvement is refused with the need-lab
        // toast.
        base.onImproveTackleClick(null)
        assertEquals(app.getString(R.string.self_base_need_lab), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun trophiesShowTheRecordsAboveTheTrophyWeight() {
        // a 1.5 kg roach (trophy from 1.3 kg) and a 100 g perch (Pulling writes the records)
        DBHelper(app, 3).writableDatabase!!.use {
            // Only existing rows 1 and 2 are updated. 1500 is above the 1.3 kg trophy weight and
            // 100 is below it, so exactly one trophy row is expected.
            it.update("records", contentValuesOf("record" to 1500), "id = 1", null)
            it.update("records", contentValuesOf("record" to 100), "id = 2", null)
        }
        GameEngine.home_build = true
        val base = base()
        // With home_build already set, the house click opens ActTrophies instead of a build
        // confirmation.
        base.onHouseClick(null)
        val trophies = Online.next(base, ActTrophies::class.java)
        val rv = trophies.findViewById<ViewGroup>(R.id.rv)!!
        // Only the roach passes, so rv has one child. Its title is the weight label joined to
        // Gameplay.getWeight's text for 1500.
        assertEquals(1, rv.childCount)
        assertEquals(app.getString(R.string.weight) + Gameplay.getWeight(app, 1500),
            rv.getChildAt(0).findViewById<TextView>(R.id.title)!!.text.toString())
    }

    @Test
    fun fishToRemoveIsMarkedInTheList() {
        // A pond depth above zero is set before the base opens.
        GameEngine.prud_depth = 2
        // the roach lives in the pond (an add quest done)
        DBHelper(app, 2).writableDatabase!!.use { it.update("fishes", contentValuesOf("in_base" to 1), "id = 1", null) }
        val base = base()
        base.onPondClick(null)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3) // remove a fish
        val enc = Online.next(base, ActEncyclopedia::class.java)
        // The encyclopedia sets its adapter later, so the test polls for it before clicking row 0.
        Online.waitFor { enc.lv.adapter != null }
        Host.clickRow(enc.lv, 0)
        Online.yes()
        assertEquals(1, GameEngine.del_quest)
        // The row is rendered again from the adapter after the confirmation. Its green text colour
        // marks the fish chosen for removal.
        val row = enc.lv.adapter.getView(0, null, enc.lv).findViewById<TextView>(R.id.text)!!
        assertEquals(app.getColor(R.color.green), row.currentTextColor)
    }
}
