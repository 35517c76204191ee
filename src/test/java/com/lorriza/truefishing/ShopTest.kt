/*
 * Buys from ActShop opened from the hub, then checks GameEngine.balance, the inventory JSON files
 * and the shop's dialogs and toasts. buy finds a list row by item name, whether the adapter holds
 * ShopItem or ShopMiscItem rows, and clicks it; yes then presses the latest dialog's positive
 * button. Tab icons switch the list before buy is called. reset drops the Random override and the
 * points of Skills.skills[5], which the discount test sets.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.widget.models.ShopItem
import com.lorriza.truefishing.widget.models.ShopMiscItem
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
import java.io.File

/** Shop (ActMain's shop button): tackle and bait for coins; the money tab goes to billing (unpaid). */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * Fixed per instance; JUnit makes a new instance for each test, so it is that test's
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        Host.startServers()
        // English, so row names such as "Willow rod" and the balance text match.
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        Host.placeExpansionFiles()
    }

    @After
    fun reset() {
        Random.implStorage.remove()
        Skills.skills[5].points = 0
        StandIns.stop()
    }

    private fun open() = Host.fromMain(R.id.main_shop, ActShop::class.java)

    /**
     * Scans the row indices for the first name equal to the argument. first throws when none
     * matches, failing the test, and a row of neither type fails the cast.
     */
    private fun buy(shop: ActShop, name: String) {
        val lv = shop.lv
        Host.clickRow(lv, (0 until lv.count).first {
            lv.adapter.getItem(it).let { row -> (row as? ShopItem)?.name ?: (row as ShopMiscItem).name } == name
        })
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun yes() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    /**
     * Walks the view tree depth-first and returns the first NumberPicker found, or null.
     */
    private fun picker(v: View): NumberPicker? = v as? NumberPicker
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { picker(g.getChildAt(it)) } }

    /**
     * A folder that does not exist makes listFiles return null, and orEmpty turns that into an
     * empty list.
     */
    private fun items(type: String) =
        File(app.filesDir, "inventory/$type").listFiles().orEmpty().map { InventoryItem.fromJSON(it)!! }

    @Test
    fun buyRodWithCoins() {
        val shop = open()
        // The balance is set after the shop has opened. The purchase checks it when confirmed, and
        // the label is then redrawn to "500 coins".
        GameEngine.balance = 1000
        buy(shop, "Willow rod")
        yes()
        assertEquals(500, GameEngine.balance)
        assertEquals(listOf("Willow rod" to 5), items("ud").map { it.name to it.prop })
        assertEquals("500 coins", shop.balance.text.toString())
    }

    @Test
    fun notEnoughCoinsIsRefused() {
        val shop = open()
        // One coin short of the 500 rod, so the confirmation shows the no-money title and nothing
        // is saved.
        GameEngine.balance = 499
        buy(shop, "Willow rod")
        yes()
        assertEquals(app.getString(R.string.shop_buy_no_money), shadowOf(dialog()).title)
        assertEquals(499, GameEngine.balance)
        assertTrue(items("ud").isEmpty())
    }

    @Test
    fun traderSkillTakesItsShareOff() {
        val shop = open()
        GameEngine.balance = 1000
        Skills.skills[5].points = 5
        // the 20 % chance of the discount comes up
        Random.implStorage.set(object : java.util.Random() {
            override fun nextInt(bound: Int) = 0
        })
        buy(shop, "Willow rod")
        yes()
        // skill 6 at 5 points is 5 % off 500
        assertEquals(525, GameEngine.balance)
        assertEquals(app.getString(R.string.shop_discount, 5), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun baitIsBoughtByThePack() {
        val shop = open()
        GameEngine.balance = 1000
        // Switches the list to bait before buy searches it.
        shop.findViewById<View>(R.id.icon_bait).performClick()
        buy(shop, "Worm")
        Host.idle()
        // the player turns the packs picker to 3
        val picker = picker(dialog().window!!.decorView)!!
        picker.value = 3
        // Setting value does not notify the listener, so the test calls it itself, from 1 to 3, as
        // a turn of the picker would.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 1, 3)
        yes()
        // Three packs cost 300, which is 100 each, and give 60 worms, which is 20 per pack.
        assertEquals(700, GameEngine.balance)
        assertEquals(listOf("Worm" to 60), items("nazh").map { it.name to it.prop })
    }

    @Test
    fun echoSounderIsBoughtForCoins() {
        val shop = open()
        GameEngine.balance = 30000
        shop.findViewById<View>(R.id.icon_misc).performClick()
        buy(shop, "Echo sounder Stock")
        yes()
        // The echo sounder needs two confirmations; 30000 − 10000 gives a price of 20000.
        yes()
        assertEquals(10000, GameEngine.balance)
        assertEquals(listOf("echo_stock"), items("misc").map { it.type })
    }

    @Test
    fun moneyTabGoesToBillingUnpaid() {
        val shop = open()
        GameEngine.balance = 1000
        shop.findViewById<View>(R.id.icon_money).performClick()
        // Row 0 of the money tab goes to billing. The refusal shows the blocked title and leaves
        // the coins untouched.
        Host.clickRow(shop.lv, 0)
        assertEquals(app.getString(R.string.purchases_blocked_by_google_title), shadowOf(dialog()).title)
        assertEquals(1000, GameEngine.balance)
    }
}
