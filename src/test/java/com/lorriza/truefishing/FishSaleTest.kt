/*
 * Checks fish sale end to end. Keepnet entries are written directly as JSON files into
 * filesDir/inventory/sadok, the sale screen is opened from the hub, and the sale button's effect
 * on GameEngine.balance, the keepnet folder and the bait folder is asserted. Setup starts the
 * servers, forces English so coin texts and fish names match, places the expansion files, and
 * clears premium_before so premium stays off unless a test sets it. Weights are in grams, and the
 * worked prices follow from the roach's 30 coins a kilogram.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.widget.models.ShopItem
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
import standin.StandIns
import java.io.File

/** Fish sale (ActMain's fish-sale button): the keepnet sold, premium and trophy prices, bait; trophy weights, fish prices. */
@RunWith(RobolectricTestRunner::class)
class FishSaleTest {
    /**
     * Read once, when the test instance is built.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use sees the folder's current listing.
     */
    private val sadok get() = File(app.filesDir, "inventory/sadok")

    @After
    fun stop() = StandIns.stop()

    @Before
    fun host() {
        Host.startServers()
        // commit writes the language before the hub starts and reads it.
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        Host.placeExpansionFiles()
        // Zero lies in the past, so premium is off.
        GameEngine.premium_before = 0
    }

    private fun keep(name: String, weight: Int) =
        File(sadok, "${sadok.list()!!.size + 1}.json").writeText("""{"name":"$name","weight":$weight}""")

    /** The sale screen, its list loaded (loadInfo reads the keepnet on the IO dispatcher). */
    private fun open(): ActFishSale {
        val sale = Host.fromMain(R.id.main_fish_sale, ActFishSale::class.java)
        // Up to 50 polls 100 ms apart, about 5 seconds. The screen is returned even if still
        // empty, so the caller's asserts report it.
        repeat(50) { if (sale.data.isNotEmpty()) return sale; Thread.sleep(100); Host.idle() }
        return sale
    }

    private fun sell(sale: ActFishSale) = sale.findViewById<View>(R.id.sale_fish).performClick()

    @Test
    fun keepnetIsSoldForCoins() {
        keep("Roach", 500)
        val sale = open()
        // Balance is set after loading, and the sale adds to whatever it holds then.
        GameEngine.balance = 1000
        // 0.5 kg at 30 coins a kilogram
        assertEquals("15 coins", sale.findViewById<TextView>(R.id.total).text.toString())
        sell(sale)
        assertEquals(1015, GameEngine.balance)
        assertTrue(sadok.list()!!.isEmpty())
        // The list empties along with the folder.
        assertEquals(0, sale.lv.adapter?.count ?: 0)
    }

    @Test
    fun aFishWithNoRowLeavesTheRestListed() {
        repeat(3) { keep("Roach", 500) }
        // the first file the sale reads holds a name the fishes table lacks
        sadok.listFiles()!!.first().writeText("""{"name":"Nosuchfish","weight":500}""")
        // Only that entry is dropped, leaving 2 of 3.
        assertEquals(2, open().data.size)
    }

    @Test
    fun premiumPaysHalfAsMuchAgain() {
        keep("Perch", 1000)
        // One day ahead in milliseconds turns premium on.
        GameEngine.premium_before = System.currentTimeMillis() + 86_400_000
        val sale = open()
        GameEngine.balance = 0
        // 60 coins is half as much again as 40, for 1 kg of perch.
        assertEquals("60 coins", sale.findViewById<TextView>(R.id.premium).text.toString())
        sell(sale)
        assertEquals(60, GameEngine.balance)
    }

    @Test
    fun trophyPaysDoubleAndValuableTrophyTriple() {
        // roach: trophy from 800 g, valuable from 1300 g, 30 coins a kilogram
        keep("Roach", 1000)
        keep("Roach", 2000)
        val sale = open()
        GameEngine.balance = 0
        sell(sale)
        // 1000 g is a trophy, 1 × 30 × 2 = 60. 2000 g is a valuable trophy, 2 × 30 × 3 = 180.
        assertEquals(60 + 180, GameEngine.balance)
    }

    @Test
    fun smallFishBecomesBait() {
        // At 80 g the fish earns no coins and becomes one bait item.
        keep("Roach", 80)
        val sale = open()
        GameEngine.balance = 0
        sell(sale)
        assertEquals(0, GameEngine.balance)
        val bait = File(app.filesDir, "inventory/nazh").listFiles()!!.map { InventoryItem.fromJSON(it)!! }
        // The bait item is the fish bait, with prop 1.
        assertEquals(listOf(app.getString(R.string.bait_fish) to 1), bait.map { it.name to it.prop })
    }

    @Test
    fun trophyWeightsAndFishPricesOpenFromTheSale() {
        val sale = open()
        fun <T : SearchActivity> screen(button: Int, cls: Class<T>): List<ShopItem> {
            sale.findViewById<View>(button).performClick()
            val intent = shadowOf(sale).nextStartedActivity
            assertEquals(cls.name, intent.component?.className)
            // Builds the activity from the recorded intent, because under Robolectric the click
            // does not start it.
            val act = Robolectric.buildActivity(cls, intent).setup().get()
            Host.idle()
            val lv = act.findViewById<ListView>(R.id.list)
            return (0 until lv.count).map { lv.adapter.getItem(it) as ShopItem }
        }
        val weights = screen(R.id.trophy_weights, ActTrophyWeights::class.java)
        // The trophy-weight list holds 24 rows.
        assertEquals(24, weights.size)
        val roach = weights.first { it.name == "Roach" }
        // prop and price hold the formatted 800 g and 1300 g weights, the roach's trophy and
        // valuable thresholds.
        assertEquals(Gameplay.getWeight(app, 800) to Gameplay.getWeight(app, 1300), roach.prop to roach.price)

        val prices = screen(R.id.fish_prices, ActFishPrices::class.java)
        // The price list shows the roach at 30 coins, the same rate the sale tests use.
        assertEquals("30 coins", prices.first { it.name == "Roach" }.price)
    }
}
