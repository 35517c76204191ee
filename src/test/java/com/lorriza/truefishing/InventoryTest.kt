/*
 * Opens the inventory from the hub, with items written beforehand by Zipper.save or
 * InvLocale.give. It then taps rows and dialog buttons and checks the results: the files under
 * filesDir/inventory, GameEngine's balance, sets and echo type, the toasts and the list rows.
 * Tackle rows open an item dialog whose entries are chosen by index. Here 0 and 1 fit set one or
 * two, 2 sells, and 3 opens a popup of the repair kits or modifiers held. Misc items sit on their
 * own tab, whose adapter is filled in the background, so misc() polls until it appears. A test may
 * put its own random source in Random.implStorage, and reset() removes it.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.Random
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

/** Inventory (ActMain's inventory button): sets, selling, repair, chests and keys, misc items. */
@RunWith(RobolectricTestRunner::class)
class InventoryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        // a language is stored, so the hub goes on to its init() (opens the expansion file)
        Host.startServers()
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        Host.placeExpansionFiles()
    }

    @After
    fun reset() {
        // Drops any random source a test put in, so later tests draw from the normal one.
        Random.implStorage.remove()
        StandIns.stop()
    }

    private fun open() = Host.fromMain(R.id.main_inventory, ActInventory::class.java)

    /**
     * list() gives null when the folder does not exist, so a missing folder counts as no files.
     */
    private fun files(type: String) = File(app.filesDir, "inventory/$type").list().orEmpty().toList()

    /** The misc tab: its list is built on the IO dispatcher. */
    private fun misc(inv: ActInventory): ListView {
        inv.findViewById<View>(R.id.icon_misc).performClick()
        // Polls up to 50 times, 100 ms apart (about 5 s). If the adapter never changes, it returns
        // the list anyway and the test's own assertions fail.
        repeat(50) { Host.idle(); if (inv.binding.lv.adapter is MiscItemAdapter) return inv.binding.lv; Thread.sleep(100) }
        return inv.binding.lv
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    /** A row of the tackle dialog (AlertDialogBuilder keeps its items in its own list). */
    private fun choose(which: Int) {
        // The dialog's rows are taken from its android.R.id.list view and tapped like any list
        // row.
        Host.clickRow(dialog().findViewById<ListView>(android.R.id.list), which)
        Host.idle()
    }

    private fun yes() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    @Test
    fun equipTwoRodsInTheTwoSets() {
        Zipper.save(app, InventoryItem(5, "ud", "Willow rod", " kg"), false)
        Zipper.save(app, InventoryItem(10, "ud", "Reed rod", " kg"), false)
        val inv = open()
        val lv = inv.binding.lv
        assertEquals(2, lv.count)
        // The names are read from the adapter, so the test assumes nothing about the order in
        // which the two rods are listed.
        val (first, second) = (0..1).map { (lv.adapter.getItem(it) as InventoryItem).name }

        Host.clickRow(lv, 0)
        choose(0)
        // Row 0 again: the first rod left the list when it was fitted, so the second rod is now
        // row 0.
        Host.clickRow(lv, 0)
        choose(1)

        assertEquals(first, GameEngine.invSets.first.rod?.name)
        assertEquals(second, GameEngine.invSets.second.rod?.name)
        // Each fitted rod is kept as its set's file, ud1.json and ud2.json, and nothing is left in
        // the ud folder.
        assertEquals(listOf("ud1.json", "ud2.json"), files("invsets").sorted())
        assertEquals(0, files("ud").size)
        assertEquals(0, inv.binding.lv.count)
    }

    @Test
    fun wornRodSellsForItsConditionShare() {
        Zipper.save(app, InventoryItem(40, 50, "ud", "Oak rod", " kg"), false)
        val inv = open()
        // The balance is set after the hub and inventory have loaded, so only the sale changes it.
        // Worked example: 100 plus half of 2000 gives 1100.
        GameEngine.balance = 100
        Host.clickRow(inv.binding.lv, 0)
        choose(2)
        yes()
        // prop 40 is a price step (2000 coins at full condition): half the condition, half the price
        assertEquals(1100, GameEngine.balance)
        assertEquals(0, files("ud").size)
    }

    @Test
    fun wornRodIsRepairedWithAKitAndTheListShowsIt() {
        // The rod is at 60 condition. The repair takes it to 100.0, and the kit is spent, which
        // leaves misc empty.
        Zipper.save(app, InventoryItem(40, 60, "ud", "Oak rod", " kg"), false)
        InvLocale.give(app, "repairkit", 100)
        val inv = open()
        Host.clickRow(inv.binding.lv, 0)
        choose(3)
        val popup = Online.popup()
        Host.clickRow(popup.contentView.findViewById(R.id.lv), 0)
        Host.idle()

        assertEquals(100.0, InventoryItem.fromJSON(File(app.filesDir, "inventory/ud").listFiles()!![0])!!.sost, 0.0)
        assertEquals(0, files("misc").size)
        assertEquals(app.getString(R.string.success_repair), ShadowToast.getTextOfLatestToast())
        // the list is told to refresh (InventoryEvents): its row shows the new condition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Row texts in layout order: the name, then prop with its unit (" kg" appended to 40),
        // then the condition.
        assertEquals(listOf("Oak rod", "40 kg", "100 %"), Host.texts(inv.binding.lv.getChildAt(0)))
    }

    @Test
    fun rodIsModifiedWithAModifier() {
        Zipper.save(app, InventoryItem(40, "ud", "Oak rod", " kg"), false)
        InvLocale.give(app, "modifier", 10)
        val inv = open()
        Host.clickRow(inv.binding.lv, 0)
        choose(3)
        Host.clickRow(Online.popup().contentView.findViewById(R.id.lv), 0)
        yes()
        // +10 %
        assertEquals(44, InventoryItem.fromJSON(File(app.filesDir, "inventory/ud").listFiles()!![0])!!.prop)
        assertEquals(0, files("misc").size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("44 kg", Host.texts(inv.binding.lv.getChildAt(0))[1])
    }

    @Test
    fun chestWithoutKeyCanOnlyBeThrownAway() {
        InvLocale.give(app, "treasure_bronze", 0)
        val lv = misc(open())
        GameEngine.balance = 0
        Host.clickRow(lv, 0)
        // Without a key the only offer is to throw the chest away. Confirming removes it and pays
        // nothing.
        assertEquals(app.getString(R.string.throwtreasure_ask), shadowOf(dialog()).message)
        yes()
        assertEquals(0, files("misc").size)
        assertEquals(0, GameEngine.balance)
    }

    @Test
    fun chestOpensWithItsKeyAndGivesThePrize() {
        InvLocale.give(app, "treasure_bronze", 0)
        InvLocale.give(app, "key_bronze", 0)
        val lv = misc(open())
        GameEngine.balance = 0
        // The prize draw: 16 of 100 is the money prize, a gaussian of 1.0 gives 3666 coins
        Random.implStorage.set(object : java.util.Random() {
            // Returns 15 whatever the bound, so the prize draw always lands on the same case.
            override fun nextInt(bound: Int) = 15
            override fun nextGaussian() = 1.0
        })
        // The chest's row is found by its type rather than by position, because the key is listed
        // in the same tab.
        val chest = (0 until lv.count).first { (lv.adapter.getItem(it) as InventoryItem).type == "treasure_bronze" }
        Host.clickRow(lv, chest)
        yes()
        assertEquals(3666, GameEngine.balance)
        // chest and key are used up; the first chest opened earns a new bronze key (achievement)
        val left = File(app.filesDir, "inventory/misc").listFiles()!!.map { InventoryItem.fromJSON(it)!!.type }
        assertEquals(listOf("key_bronze"), left)
    }

    @Test
    fun premiumItemAddsItsDays() {
        InvLocale.give(app, "premium", 7)
        val lv = misc(open())
        // Starting from 0 makes the premium count from now. The days left are (premium_before −
        // now) / 86,400,000 ms, and they fall just under 7 by the time passed since the tap.
        GameEngine.premium_before = 0
        Host.clickRow(lv, 0)
        yes()
        val days = (GameEngine.premium_before - System.currentTimeMillis()) / 86_400_000.0
        assertTrue(days > 6.99 && days <= 7.0)
        assertEquals(0, files("misc").size)
    }

    @Test
    fun goldFlakesAreExchangedTogether() {
        repeat(3) { InvLocale.give(app, "flake_gold", 0) }
        val lv = misc(open())
        GameEngine.balance = 0
        Host.clickRow(lv, 0)
        yes()
        // A single tap exchanges all three flakes, so every flake file goes and the whole payout
        // arrives at once.
        assertEquals(60000, GameEngine.balance)
        assertEquals(0, files("misc").size)
    }

    @Test
    fun echoSounderChosenSetsTheEchoType() {
        InvLocale.give(app, "echo_pro", 0)
        val lv = misc(open())
        Host.clickRow(lv, 0)
        yes()
        assertEquals("pro", GameEngine.echo_type)
        // Choosing the echo sounder sets the type but leaves the item in misc.
        assertFalse(files("misc").isEmpty())
    }
}
