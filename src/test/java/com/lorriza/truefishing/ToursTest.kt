package com.lorriza.truefishing

import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.gameplay.FishParams
import com.lorriza.truefishing.gameplay.TourController
import com.lorriza.truefishing.inventory.Tour
import com.lorriza.truefishing.util.ClientTimerTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar
import standin.StandIns

/** Local tournaments against bots. */
@RunWith(RobolectricTestRunner::class)
class ToursTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // the stand-ins come up first: the client built at the hub's first server call trusts them only then
    @Before fun servers() { Host.startServers() }

    @After fun stopServers() = StandIns.stop()

    /** The hub, its own clock stopped: the test moves the game clock itself. */
    private fun hub(): ActMain = Host.start(ActMain::class.java).also { GameEngine.timer?.cancel() }

    /** One tick of the game clock (ClientTimerTask) from hour - 1 at :59 to hour:00. */
    private fun tickTo(hour: Int) {
        GameEngine.time.set(Calendar.HOUR_OF_DAY, (hour + 23) % 24)
        GameEngine.time.set(Calendar.MINUTE, 59)
        ClientTimerTask().run()
        Host.idle()
    }

    /** At midnight the day's three tours are made; the player signs up for the first one. */
    private fun signUp(main: ActMain): ActTourDescription {
        tickTo(0)
        main.findViewById<View>(R.id.main_tours).performClick()
        val list = Online.next(main, ActTours::class.java)
        assertEquals(3, list.lv.adapter.count)
        Host.clickRow(list.lv, 0)
        val descr = Online.next(list, ActTourDescription::class.java)
        descr.findViewById<View>(R.id.accept)!!.performClick()
        return descr
    }

    private fun catch(tc: TourController, bot: Int, fish: Int, weight: Int) {
        tc.bots[bot].params = FishParams(0).also { it.fish_id = fish; it.weight = weight }
        tc.handleFish(tc.tour, bot)
    }

    @Test
    fun localTourRunsWithBotsAndPaysThePrize() {
        Host.placeExpansionFiles()
        val descr = signUp(hub())
        assertEquals(0, GameEngine.tourID)
        val tour = Tour.fromJSON(0, "${app.filesDir}/tours/")!!
        val first = "1st place: ${GameEngine.FORMATTER.format(tour.first.money)} coins, ${GameEngine.FORMATTER.format(tour.first.exp)} exp"
        assertEquals(first, descr.findViewById<TextView>(R.id.prizes).text.lines()[0])
        // the player waits at the tour's location for its start
        val loc = Fishing.open(0)
        GameEngine.timer?.cancel()
        assertEquals(tour.loc, GameEngine.locID)
        tickTo(tour.begin)
        val tc = GameEngine.TC!!
        assertEquals(tour.bots + 1, tc.bots.size)
        // a bot's break goes to the tour log, which the location's log shows while the tour runs
        tc.breakItem(tc.bots[1].name, "ud")
        loc.onLogClick(loc.binding.root)
        val log = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.events_text).text
        assertTrue(log.toString(), log.contains(tc.bots[1].name + " broke a rod"))
        // the player's catch of the tour fish, as Pulling hands it to the tour (type 5: the exact
        // weight; type 6: any fish whose weight's digits add up to the tour number)
        catch(tc, 0, tour.fish_id, when (tour.type) {
            5 -> tour.tweight
            6 -> "${tour.tweight % 9}${"9".repeat(tour.tweight / 9)}".toInt()
            else -> 1000
        })
        val balance = GameEngine.balance
        tickTo((tour.begin + 8).let { if (it > 24) tour.begin - 16 else it })
        Online.waitFor { GameEngine.tourID == -1 }
        Fishing.close()
        val place = listOf(tc.first, tc.second, tc.third).indexOfFirst { it.bot == 0 }
        assertTrue(place >= 0)
        assertEquals(balance + listOf(tour.first, tour.second, tour.third)[place].money, GameEngine.balance)
        assertFalse(File(app.filesDir, "tours/0.json").exists())
    }

    @Test
    fun placesRankByTheTourType() {
        Host.placeExpansionFiles()
        val total = TourController(Tour().apply { type = 2; fish_id = 1; bots = 3 })
        catch(total, 1, 1, 600)
        catch(total, 2, 1, 900)
        catch(total, 3, 2, 5000) // another fish does not count
        catch(total, 1, 1, 400)
        assertEquals(listOf(1, 2, -1), listOf(total.first.bot, total.second.bot, total.third.bot))
        assertEquals(listOf(1000, 900), listOf(total.first.result, total.second.result))
        val lightest = TourController(Tour().apply { type = 3; fish_id = 1; bots = 2 })
        catch(lightest, 1, 1, 600)
        catch(lightest, 2, 1, 300)
        catch(lightest, 1, 1, 700) // not lighter than its own best
        assertEquals(listOf(2, 1), listOf(lightest.first.bot, lightest.second.bot))
        assertEquals(listOf(300, 600), listOf(lightest.first.result, lightest.second.result))
    }

    @Test
    fun oneTourAtATimeAndLeavingIt() {
        Host.placeExpansionFiles()
        val descr = signUp(hub())
        val again = Online.start(ActTourDescription::class.java, descr.intent)
        again.findViewById<View>(R.id.accept)!!.performClick()
        assertEquals(app.getString(R.string.tour_toast_already_signed_up), ShadowToast.getTextOfLatestToast())
        val other = Online.start(ActTourDescription::class.java, descr.intent.putExtra("tour_id", 1))
        other.findViewById<View>(R.id.accept)!!.performClick()
        assertEquals(app.getString(R.string.tour_toast_already_signed_up_other), ShadowToast.getTextOfLatestToast())
        assertEquals(0, GameEngine.tourID)
        Online.start(ActTourDescription::class.java, descr.intent.putExtra("tour_id", 0))
            .findViewById<View>(R.id.decline)!!.performClick()
        assertEquals(-1, GameEngine.tourID)
    }
}
