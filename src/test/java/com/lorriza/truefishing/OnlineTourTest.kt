package com.lorriza.truefishing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.auth.ActProfile
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.TourStarter
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.web.models.TourFish
import com.lorriza.truefishing.web.models.TourPrize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** Online tours through the game-server stand-in, from ActMain's tours button. */
@RunWith(RobolectricTestRunner::class)
class OnlineTourTest {
    /**
     * The hub is kept as its controller so that a test can pause and resume it.
     */
    lateinit var hub: ActivityController<ActMain>
    val main get() = hub.get()
    private val anna = "anna@example.com"
    private val minute = 60_000L

    @Before
    fun setUp() {
        // spinners tell their selection after layout, as on a device, not at setSelection
        System.setProperty(REAL_SPINNERS, "true")
        Online.reset()
        Host.startServers()
        Host.placeExpansionFiles()
        // a returning player (language chosen): the hub starts the game clock
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        hub = Robolectric.buildActivity(ActMain::class.java).setup()
        Host.idle()
    }

    @After
    fun tearDown() {
        StandIns.stop()
        Online.reset()
        System.clearProperty(REAL_SPINNERS)
    }

    private fun onlineTours(): ActOnlineTours {
        main.findViewById<View>(R.id.main_tours).performClick()
        val tours = Online.next(main, ActTours::class.java)
        // The tours screen's click handler, given its root view, starts the online tours list, and
        // Online.next asserts that this is the screen that opens.
        tours.onClick(tours.window.decorView)
        return Online.next(tours, ActOnlineTours::class.java)
    }

    private fun open(list: ActOnlineTours, id: Long): ActOnlineTourDescription {
        // A count of 1 means the list has loaded, and the id check makes sure the row tapped next
        // is the expected tour.
        Online.waitFor { list.lv.adapter?.count == 1 }
        assertEquals(id, (list.lv.adapter.getItem(0) as OnlineTour).id)
        list.lv.performItemClick(list.lv.adapter.getView(0, null, list.lv), 0, 0)
        // The description screen loads its tour on its own, so the screen is returned only once
        // tour is set.
        return Online.next(list, ActOnlineTourDescription::class.java).also { d -> Online.waitFor { d.tour != null } }
    }

    /** Boris's tour (most fish, float rods, two players, a repair kit and coins for the first) from his phone; its id. */
    private fun borisTour(): Long = Online.asPlayer(main, "boris@example.com", "Boris") {
        // The created tour's id is the block's result and so also the result of borisTour.
        Auth.createTour(OnlineTour().apply {
            type = 1; loc_id = 0; rodtype = "ud"; players = 2; start_after = 10
            // Each TourPrize gives an item count, coins, exp, item and a last field. For example,
            // the first prize reads "1st place: 3000 coins, 100 exp" with "Repair kit (20)" on the
            // next line.
            first = TourPrize(20, 3000, 100, "repairkit", "-"); second = TourPrize(10, 2000, 60, "modifier", "-"); third = TourPrize(5, 1000, 30, "modifier", "-")
        })
    }

    @Test
    fun creatingATourTakesTwentyCreditsAndListsIt() {
        Online.login(main, anna, "Anna")
        // With 25 credits, creating the tour leaves 5, so the test shows that exactly twenty are
        // taken.
        GameEngine.credits = 25
        val list = onlineTours()
        list.onClick(list.window.decorView)
        val create = Online.next(list, ActOnlineTourCreate::class.java)
        create.findViewById<View>(R.id.create).performClick()
        // The create button asks for confirmation first, and the screen finishes once the tour is
        // made.
        Online.yes()
        Online.waitFor { create.isFinishing }
        assertEquals(5, GameEngine.credits)
        // The new tour's id is both the one recorded as created and the player's current tour.
        val id = GameEngine.onlineTour.created_id
        assertEquals(id, GameEngine.onlineTour.id)
        // The creation screen's OK result is handed back to the list, as Android would deliver it
        // when that screen finishes.
        shadowOf(list).receiveResult(create.intent, Activity.RESULT_OK, null)
        // its creator may not sign out of it
        val descr = open(list, id)
        descr.cancel(descr.findViewById(R.id.decline))
        assertEquals(descr.getString(R.string.tour_online_create_signout), ShadowToast.getTextOfLatestToast())
        assertEquals(id, GameEngine.onlineTour.id)
    }

    @Test
    fun signUpSendAFishAndSeeTheResultsAndTheStats() {
        val id = borisTour()
        Online.login(main, anna, "Anna")
        val descr = open(onlineTours(), id)
        // each place's prize reads with its coins and exp, the item on the next line
        assertEquals(listOf("1st place: ${GameEngine.FORMATTER.format(3000)} coins, 100 exp", "Repair kit (20)", "2nd place: ${GameEngine.FORMATTER.format(2000)} coins, 60 exp"),
            descr.findViewById<TextView>(R.id.prizes).text.lines().take(3))
        // After accepting, Boris's tour becomes the current tour once the description screen has
        // finished.
        descr.accept(descr.findViewById(R.id.accept))
        Online.waitFor { descr.isFinishing }
        assertEquals(id, GameEngine.onlineTour.id)
        // The hub is paused and resumed, as when the player comes back to it from the tour
        // screens.
        hub.pause().resume()
        // ten minutes on the tour runs: a fish caught with a float rod goes to the server
        StandIns.game.passTime(id, 10 * minute + 1000)
        // The same shift, ten minutes and one second, goes to the local start time so that the
        // client also sees the tour running.
        GameEngine.onlineTour.startTime -= 10 * minute + 1000
        // The fish is the first one on this lake's list, and its udtype "ud" matches the tour's
        // float-rod type.
        val fish = main.resources.getIntArray(R.array.loc0_fishes)[0]
        TourStarter.sendTourFish(TourFish().apply {
            loc_id = 0; nick = GameEngine.online_nick; gametime = "10:00"; fish_id = fish; weight = 850; udtype = "ud"; udprop = 500; tour = id
        }, false)
        Online.waitFor { Online.asPlayer(main, anna, "Anna") { Auth.getResults(GameEngine, id) }!!.results.firstOrNull()?.place == 1 }
        // twenty minutes later it is over: the game clock shows the final results and pays the first place
        val coins = GameEngine.balance
        StandIns.game.passTime(id, 20 * minute)
        GameEngine.onlineTour.startTime -= 20 * minute
        // The tour is over once the current tour id is back to -1 and the results dialog is
        // showing.
        Online.waitFor { GameEngine.onlineTour.id == -1L && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        Online.waitFor { Host.texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).any { "1. Anna" in it } }
        assertEquals(coins + 3000, GameEngine.balance)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // the profile's tour stats list it with the place
        main.findViewById<View>(R.id.main_settings).performClick()
        val settings = Online.next(main, ActSettings::class.java)
        settings.onNickClick(null)
        val profile = Online.next(settings, ActProfile::class.java)
        Online.waitFor { profile.findViewById<View>(R.id.btn_tour_stats).visibility == View.VISIBLE }
        // The first line of the profile's tour stats counts the player's first places, which is
        // one here.
        assertEquals("1st place: 1", profile.findViewById<TextView>(R.id.tour_stats).text.lines()[0])
        profile.onTourStatsClick(profile.findViewById(R.id.btn_tour_stats))
        val stats = Online.next(profile, ActTourStatList::class.java)
        val rv = stats.findViewById<RecyclerView>(R.id.rv)
        Online.waitFor { Host.texts(rv).contains(main.resources.getStringArray(R.array.tour_names)[0]) }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = Online.next(stats, ActOnlineTourDescription::class.java)
        // Opened from the stats list, the description adds a line to the prizes text with the
        // place Anna took.
        Online.waitFor { "\n" + result.getString(R.string.tour_place, Gameplay.getPlace(result, 1)) in result.findViewById<TextView>(R.id.prizes).text.toString() }
    }

    @Test
    fun aPlayerSignsOutBeforeTheStartAndMakesNoTourWhileSignedUp() {
        val id = borisTour()
        Online.login(main, anna, "Anna")
        val list = onlineTours()
        val descr = open(list, id)
        descr.accept(descr.findViewById(R.id.accept))
        Online.waitFor { descr.isFinishing }
        // While signed up for a tour, the create button only shows a toast and opens no creation
        // screen.
        list.onClick(list.window.decorView)
        assertEquals(list.getString(R.string.tour_toast_already_signed_up_other), ShadowToast.getTextOfLatestToast())
        val again = open(list, id)
        // Anna's nick shows among the players once the description has loaded the sign-ups.
        Online.waitFor { "Anna" in again.findViewById<TextView>(R.id.players).text.toString() }
        again.cancel(again.findViewById(R.id.decline))
        Online.waitFor { again.isFinishing }
        // After signing out the player has no current tour, and the server lists only Boris for
        // it.
        assertEquals(-1L, GameEngine.onlineTour.id)
        assertTrue(Online.asPlayer(main, anna, "Anna") { Auth.getPlayers(id) } == listOf("Boris"))
    }
}
