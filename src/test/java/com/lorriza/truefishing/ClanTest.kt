/*
 * Drives the clan screens from the hub's clan button and checks both what they show and the
 * server's record, read through StandIns.game. Online.asPlayer runs its block as another named
 * player, for example to create, join or close a clan. Online.login then signs a player in on the
 * hub so the sync brings that clan. Helpers open the clan list, the headquarters or a clan row,
 * and Online.waitFor polls for each asynchronous load. setUp sets REAL_SPINNERS before the hub
 * starts and tearDown clears it, and both reset Online.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.widget.ClanAddMoneyPopupWindow
import com.lorriza.truefishing.widget.ClanBuildingPopupWindow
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** Clans through the game-server stand-in, from ActMain's clan button. */
@RunWith(RobolectricTestRunner::class)
class ClanTest {
    /**
     * Set in setUp. Every helper starts its screens from this hub.
     */
    lateinit var main: ActMain
    /**
     * Fixed accounts. The server's records are looked up by these addresses through
     * StandIns.game.user.
     */
    private val anna = "anna@example.com"
    private val boris = "boris@example.com"

    @Before
    fun setUp() {
        // spinners tell their selection after layout, as on a device, not at setSelection
        System.setProperty(REAL_SPINNERS, "true")
        // Reset before the servers start and the hub opens, so no login from an earlier test
        // reaches this one.
        Online.reset()
        Host.startServers()
        Host.placeExpansionFiles()
        // The hub is started after the expansion files are in place.
        main = Host.start(ActMain::class.java)
    }

    @After
    fun tearDown() {
        // Servers stop first, then Online and the spinner property are reset for the next test.
        StandIns.stop()
        Online.reset()
        System.clearProperty(REAL_SPINNERS)
    }

    /** Boris's clan [PIKE] Pike hunters, made from his phone; its id. */
    private fun borisClan(): Int = Online.asPlayer(main, boris, "Boris") { Auth.createClan("PIKE", "Pike hunters", "We fish pike", -1, false)!!.id }

    /** Anna's own clan [ROD], made before she logs in here (the sync brings it). */
    private fun annaClan(): StandInClan {
        // Anna's clan is made through asPlayer, and her own login afterwards lets the hub pick it
        // up.
        Online.asPlayer(main, anna, "Anna") { Auth.createClan("ROD", "Rod club", "Rods", -1, false) }
        Online.login(main, anna, "Anna")
        // Returns the server's record, not the client's copy. Tests change its tokens, buildings
        // and money directly and read them back.
        return StandIns.game.user(anna)!!.clan!!
    }

    /** The hub's clan button: the clan list without a clan, else the headquarters. */
    private fun openClans(): BaseActivity {
        // Under Robolectric the click only records the intent. The activity it names is then
        // started by hand through Online.start.
        main.findViewById<View>(R.id.main_clans).performClick()
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Online.start(Class.forName(intent.component!!.className) as Class<BaseActivity>, intent)
    }

    /** The headquarters from the hub, once it has loaded the clan. */
    private fun hq(): ActClan {
        // Remembers the current clan object to compare against.
        val before = GameEngine.clan
        val hq = openClans() as ActClan
        // Compares references with !==, so it waits for the loaded clan to replace the old object
        // even when the content is equal.
        Online.waitFor { GameEngine.clan !== before }
        return hq
    }

    private fun openRow(clans: ActClans, name: String): ActClanView {
        val rv = clans.findViewById<RecyclerView>(R.id.rv)
        // Waits until the name is on screen and then clicks position 0, so the wanted clan must be
        // the first row.
        Online.waitFor { name in Host.texts(rv) }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return Online.next(clans, ActClanView::class.java)
    }

    @Test
    fun createClanUnpaidThenWithFlagAndFindItInTheList() {
        Online.login(main, anna, "Anna")
        val clans = openClans() as ActClans
        (clans.findViewById<ViewGroup>(R.id.ll)).getChildAt(0).performClick()
        val create = Online.next(clans, ActClanCreateEdit::class.java)
        create.findViewById<EditText>(R.id.tag).setText("PIKE")
        create.findViewById<EditText>(R.id.name).setText("Pike hunters")
        create.findViewById<EditText>(R.id.description).setText("We fish pike")
        // The click handler is called directly with the create button as its view.
        create.onCreateClick(create.findViewById(R.id.create))
        // billing answers unpaid: the purchase ends in the blocked dialog and no clan is made
        Online.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertNull(GameEngine.clan)
        // Dismisses the blocked dialog before the second attempt.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // a purchase made before leaves its flag; the clan is made then
        create.sp.edit().putBoolean("clan_create", true).commit()
        create.onCreateClick(create.findViewById(R.id.create))
        // The screen finishes only after the clan has been made.
        Online.waitFor { create.isFinishing }
        assertEquals("PIKE", GameEngine.clan!!.tag)
        assertTrue(GameEngine.clan!!.isCreator)
        // the list hands over to the headquarters, whose rating lists the clan
        shadowOf(clans).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(create).resultIntent)
        val hq = Online.next(clans, ActClan::class.java)
        hq.onRatingClick(hq.findViewById(R.id.rating))
        val list = Online.next(hq, ActClans::class.java).findViewById<RecyclerView>(R.id.rv)
        // The rating shows the new clan's name, tag and member count.
        Online.waitFor { Host.texts(list).containsAll(listOf("Pike hunters", "PIKE", "1 / 30")) }
    }

    @Test
    fun joinAnOpenClanAndSeeItInTheHeadquarters() {
        borisClan()
        Online.login(main, anna, "Anna")
        val view = openRow(openClans() as ActClans, "Pike hunters")
        view.binding.join.performClick()
        // Online.yes confirms the join question.
        Online.yes()
        Online.waitFor { view.isFinishing }
        assertEquals("Pike hunters", GameEngine.clan!!.name)
        val hq = hq()
        // The headquarters shows the tag in brackets before the name.
        assertTrue("[PIKE] Pike hunters" in Host.texts(hq.window.decorView))
        // Boris and Anna make two players.
        assertEquals(2, GameEngine.clan!!.players)
    }

    @Test
    fun aClanClosedMeanwhileTakesAJoinRequestAndAClosedOneOffersNoJoin() {
        val id = borisClan()
        Online.login(main, anna, "Anna")
        val view = openRow(openClans() as ActClans, "Pike hunters")
        // Boris closes the clan after Anna's view has loaded it as open, so her join button is
        // still there.
        Online.asPlayer(main, boris, "Boris") { Auth.setClanClosed(true) }
        view.binding.join.performClick()
        Online.yes()
        Online.waitFor { view.isFinishing }
        // Joining a clan that is now closed sends a request. Anna gets a toast, no clan, and her
        // address lands in Boris's request list.
        assertEquals(main.getString(R.string.clan_join_sent), ShadowToast.getTextOfLatestToast())
        assertNull(GameEngine.clan)
        assertEquals(listOf(anna), StandIns.game.user(boris)!!.clan!!.requests.map { it.email })
        // The clan itself is unchanged, with the same id.
        assertEquals(id, StandIns.game.user(boris)!!.clan!!.id)
        val again = openRow(openClans() as ActClans, "Pike hunters")
        // Reopened, the view knows the clan is closed and hides its buttons.
        assertEquals(View.GONE, again.binding.buttons.visibility)
    }

    @Test
    fun moneyGoesIntoTheTreasuryAndABuildingIsPaidFromIt() {
        val clan = annaClan()
        // Tokens are set on the server record. The house upgrade later takes all 50.
        clan.tokens = 50
        val hq = hq()
        // 2,500,000 coins, of which 1,000,000 goes in, leaving 1,500,000.
        GameEngine.balance = 2_500_000
        hq.onAddMoneyClick(hq.findViewById(R.id.money))
        // Item 0 of the money chooser opens the coin popup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val add = Online.popup() as ClanAddMoneyPopupWindow
        add.et.editText!!.setText("1000000")
        add.contentView.findViewById<View>(R.id.button).performClick()
        // Waits for both the server record and the client copy to show the deposit.
        Online.waitFor { clan.money == 1_000_000 && GameEngine.clan!!.money == 1_000_000 }
        assertEquals(1_500_000, GameEngine.balance)
        hq.onClick(hq.findViewById(R.id.house))
        (Online.popup() as ClanBuildingPopupWindow).binding.improve.performClick()
        Online.yes()
        Online.waitFor { GameEngine.clan!!.buildings["house"] == 1 }
        assertEquals(0, GameEngine.clan!!.money)
        // The upgrade spends the whole 1,000,000 coins and 50 tokens, leaving 0 and 0 and a level
        // 1 house.
        assertEquals(listOf(1, 0, 0), listOf(clan.buildings["house"], clan.money, clan.tokens))
    }

    @Test
    fun theCreatorEditsTheDescriptionThroughItsButton() {
        val clan = annaClan()
        val hq = hq()
        hq.onNameClick(hq.window.decorView)
        (Online.popup().contentView as ViewGroup).getChildAt(6).performClick()
        // forResult because the headquarters expects the edit screen's result.
        val edit = Online.next(hq, ActClanCreateEdit::class.java, forResult = true)
        val description = edit.findViewById<EditText>(R.id.description)
        description.setText("Only pike")
        (description.parent as ViewGroup).run { getChildAt(indexOfChild(description) + 1) }.performClick()
        Online.waitFor { edit.isFinishing }
        // Checks the server's clan record, not the client's copy.
        assertEquals("Only pike", clan.description)
    }

    @Test
    fun anEmptyTreasuryBuysNoBuildingAndTakesNoMoreThanTheWarehouseHolds() {
        val clan = annaClan()
        clan.tokens = 50
        val hq = hq()
        hq.onClick(hq.findViewById(R.id.house))
        (Online.popup() as ClanBuildingPopupWindow).binding.improve.performClick()
        // With no money in the treasury the upgrade stops at a toast and sends nothing.
        assertEquals(main.getString(R.string.clan_no_resources), ShadowToast.getTextOfLatestToast())
        hq.onAddMoneyClick(hq.findViewById(R.id.money))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val add = Online.popup() as ClanAddMoneyPopupWindow
        // 3,000,001 coins is rejected with an error on the field. Idling afterwards shows that no
        // deposit reached the server.
        add.et.editText!!.setText("3000001")
        add.contentView.findViewById<View>(R.id.button).performClick()
        assertNotNull(add.et.error)
        Host.idle()
        assertEquals(listOf(0, 0), listOf(clan.buildings["house"], clan.money))
    }

    @Test
    fun clanChatMessageIsSentAndReadBack() {
        val clan = annaClan()
        val hq = hq()
        hq.onChatClick(hq.findViewById(R.id.chat))
        val chat = ShadowAlertDialog.getLatestAlertDialog()
        chat.findViewById<EditText>(R.id.clan_chat_input).setText("Hello clan")
        chat.findViewById<View>(R.id.clan_send).performClick()
        // The chat shows the sender's name before the message once the server has echoed it back.
        Online.waitFor { "Anna: Hello clan" in chat.findViewById<TextView>(R.id.clan_chat_text).text.toString() }
        // The server's last stored message holds the text under "msg".
        assertEquals("Hello clan", clan.messages.last().getString("msg"))
    }

    @Test
    fun playersAreListedTheCreatorMakesADeputyAndTheHistoryTellsOfIt() {
        val clan = annaClan()
        // Boris joins so there is a second player to promote.
        Online.asPlayer(main, boris, "Boris") { Auth.joinClan(clan.id) }
        val hq = hq()
        hq.onNameClick(hq.window.decorView)
        (Online.popup().contentView as ViewGroup).getChildAt(5).performClick()
        val players = Online.next(hq, ActClanPlayers::class.java)
        val rv = players.binding.rv
        Online.waitFor { Host.texts(rv).containsAll(listOf("Anna", "Boris")) }
        // Position 1 is taken as Boris. His long click opens the role menu, and item 0 makes him
        // deputy.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        Online.waitFor { players.getString(R.string.clan_deputy) in Host.texts(rv) }
        // The role is checked on the server, not just on screen.
        assertEquals("deputy", StandIns.game.user(boris)!!.role)
        hq.onNameClick(hq.window.decorView)
        Online.popup().contentView.findViewById<View>(R.id.history).performClick()
        val history = Online.next(hq, ActClanHistory::class.java).findViewById<RecyclerView>(R.id.rv)
        // The history entry names the player, the new role and the joining.
        Online.waitFor { Host.texts(history).containsAll(listOf("Boris", "deputy", "joined")) }
    }

    @Test
    fun aMemberChangesNoRolesAndSeesNoRequests() {
        borisClan()
        // Anna joins Boris's clan as a plain member before logging in on the hub.
        Online.asPlayer(main, anna, "Anna") { Auth.joinClan(StandIns.game.user(boris)!!.clan!!.id) }
        Online.login(main, anna, "Anna")
        val hq = hq()
        hq.onNameClick(hq.window.decorView)
        (Online.popup().contentView as ViewGroup).getChildAt(5).performClick()
        val players = Online.next(hq, ActClanPlayers::class.java)
        val rv = players.binding.rv
        Online.waitFor { Host.texts(rv).containsAll(listOf("Boris", "Anna")) }
        // performLongClick returns false, so no handler takes a long click for a plain member.
        assertFalse(rv.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick())
        // The second tab is hidden for a member.
        assertEquals(View.GONE, players.binding.tab2.visibility)
        assertEquals("creator", StandIns.game.user(boris)!!.role)
    }

    private fun shop(): ActClanShop {
        val hq = hq()
        hq.onClick(hq.findViewById(R.id.shop))
        // Item 1 of the shop building's menu opens the clan shop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val shop = Online.next(hq, ActClanShop::class.java)
        // The adapter is set only after the shop has loaded.
        Online.waitFor { shop.lv.adapter != null }
        return shop
    }

    /**
     * Builds the row's view through the adapter and passes it to performItemClick, as a real tap
     * would.
     */
    private fun tap(shop: ActClanShop, pos: Int) =
        shop.lv.performItemClick(shop.lv.adapter.getView(pos, null, shop.lv), pos, 0)

    @Test
    fun clanShopSpendsTicketsOnGroundbaitsAndAReinforceKit() {
        val clan = annaClan()
        clan.buildings["shop"] = 4
        StandIns.game.user(anna)!!.tickets = 100
        val shop = shop()
        for (pos in listOf(5, 6, 9)) {
            tap(shop, pos)
            Online.yes()
            // the location groundbait asks for its location first
            if (pos == 6) Online.popup().contentView.findViewById<ListView>(R.id.lv).performItemClick(null, 0, 0)
            // Waits until the dialog has closed and the toast names this item, so the next tap
            // does not start during the previous purchase.
            Online.waitFor { !shop.isDialogOpened() && ShadowToast.getTextOfLatestToast() == shop.getString(R.string.shop_buy_toast, shop.resources.getStringArray(R.array.clan_shop_items)[pos]) }
        }
        // Prices of 10, 15 and 70 tickets take 100 down to 5, on both the client and the server.
        assertEquals(100 - 10 - 15 - 70, GameEngine.tickets)
        assertEquals(5, StandIns.game.user(anna)!!.tickets)
        val inv = "${shop.filesDir}/inventory"
        val baits = ActInventory.items("$inv/prikorm").map { it.name }
        // Both the universal groundbait and one named after the first location were stored.
        assertTrue(baits.toString(), baits.containsAll(listOf(shop.getString(R.string.universal_prikorm), shop.resources.getStringArray(R.array.loc_names)[0])))
        assertTrue(ActInventory.items("$inv/misc").any { it.type == "reinforce_kit" })
    }

    @Test
    fun clanShopRefusesItemsAboveTheShopLevelAndWithoutTickets() {
        // Shop level 1 and only 5 tickets.
        annaClan().buildings["shop"] = 1
        StandIns.game.user(anna)!!.tickets = 5
        val shop = shop()
        tap(shop, 2)
        // Item 2 is refused for the shop level.
        assertEquals(shop.getString(R.string.clan_shop_blocked, 2), ShadowToast.getTextOfLatestToast())
        tap(shop, 5)
        // Item 5 gets past the level check but is refused for lack of tickets.
        assertEquals(shop.getString(R.string.clan_shop_buy_no_tickets), ShadowToast.getTextOfLatestToast())
        // No ticket was taken by either refusal.
        assertEquals(5, StandIns.game.user(anna)!!.tickets)
    }

    private fun questCreate(): ActClanQuestCreate {
        val hq = hq()
        hq.onClick(hq.findViewById(R.id.cafe))
        // Item 1 of the cafe's menu opens quest creation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        return Online.next(hq, ActClanQuestCreate::class.java)
    }

    @Test
    fun clanQuestIsPaidInTokensAndListsItsPlayer() {
        val clan = annaClan()
        clan.buildings["cafe"] = 1
        clan.tokens = 100
        val create = questCreate()
        create.findViewById<View>(R.id.create).performClick()
        Online.yes()
        Online.waitFor { create.isFinishing }
        // The quest costs 10 of the clan's 100 tokens.
        assertEquals(90, clan.tokens)
        assertTrue(GameEngine.clanQuest.accepted)
        val descr = Online.next(create, ActClanQuestDescription::class.java)
        // The description lists Anna once the players load.
        Online.waitFor { "Anna" in descr.findViewById<TextView>(R.id.players).text.toString() }
    }

    @Test
    fun clanQuestWithoutEnoughTokensIsNotCreated() {
        val clan = annaClan()
        clan.buildings["cafe"] = 1
        clan.tokens = 5
        val create = questCreate()
        create.findViewById<View>(R.id.create).performClick()
        // Five tokens are not enough, so creation stops at the no-resources toast.
        assertEquals(create.getString(R.string.clan_no_resources), ShadowToast.getTextOfLatestToast())
        // No quest is registered after the refusal.
        assertFalse(GameEngine.clanQuest.isRegistered)
    }

    @Test
    fun clanTourIsCreatedListedAndItsCreatorCannotSignOut() {
        val clan = annaClan()
        Online.asPlayer(main, boris, "Boris") { Auth.joinClan(clan.id) }
        val hq = hq()
        hq.onToursClick(hq.window.decorView)
        val tours = Online.next(hq, ActClanTours::class.java)
        tours.onClick(tours.window.decorView)
        val create = Online.next(tours, ActClanTourCreate::class.java)
        create.findViewById<View>(R.id.create).performClick()
        Online.yes()
        Online.waitFor { create.isFinishing }
        val id = GameEngine.clanTour.id
        // created_id equals id, so this player made the tour, and the server's clan holds the same
        // id.
        assertEquals(id, GameEngine.clanTour.created_id)
        assertEquals(id, clan.tourId)
        hq.onToursClick(hq.window.decorView)
        val list = Online.next(hq, ActClanTours::class.java)
        // Waits for the list to hold exactly one tour.
        Online.waitFor { list.lv.adapter?.count == 1 }
        list.lv.performItemClick(list.lv.adapter.getView(0, null, list.lv), 0, 0)
        val descr = Online.next(list, ActClanTourDescription::class.java)
        Online.waitFor { "Anna" in descr.findViewById<TextView>(R.id.players).text.toString() }
        descr.cancel(descr.findViewById(R.id.decline))
        // The creator's sign-out is refused with a toast, and the tour stays.
        assertEquals(descr.getString(R.string.tour_online_create_signout), ShadowToast.getTextOfLatestToast())
        assertEquals(id, GameEngine.clanTour.id)
    }
}

typealias StandInClan = standin.GameServer.Clan
