package com.lorriza.truefishing

import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.util.AssetsHelperImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * A player on the way to a location: tackle fitted as the inventory leaves it, the hub, the
 * location list and the location opened by tapping its picture.
 */
object Fishing {
    val app get() = RuntimeEnvironment.getApplication()
    var location: ActivityController<ActLocation>? = null

    /** The hub (language chosen, expansion files in place) with its frames loaded. */
    fun main(): ActMain {
        Host.placeExpansionFiles()
        app.getSharedPreferences("settings", 0).edit().putString("lang", "en").commit()
        // auto-rotate on: the landscape screens turn at once
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val main = Host.start(ActMain::class.java)
        repeat(100) { if (!AssetsHelperImpl.getInstance().loaded) { Thread.sleep(50); Host.idle() } }
        return main
    }

    fun list(main: ActMain = main()): ActChooseLocation {
        main.findViewById<View>(R.id.main_chooseloc).performClick()
        val act = Robolectric.buildActivity(ActChooseLocation::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle()
        return act
    }

    fun row(list: ActChooseLocation, i: Int): View = list.lv.adapter.getView(i, null, list.lv)

    /** Rod n as the inventory fits it: rod, reel, line and hook files, and the bait with its stock. */
    fun equip(n: Int, rod: InventoryItem, line: InventoryItem, hook: InventoryItem, bait: String?) {
        val dir = File(app.filesDir, "inventory/invsets").toString()
        InventorySet().also {
            it.rod = rod; it.reel = InventoryItem(50, "cat", "Steel reel", "kg"); it.line = line; it.hook = hook
        }.serialize(n, dir)
        if (bait != null) {
            val id = app.resources.getStringArray(R.array.nazh_names).indexOf(bait) + 1
            BaitItem(20, id, id, bait, "pcs").toJSON(dir, "nazh$n.json")
            InventoryItem(20, "nazh", bait, "pcs").apply { this.id = id }.toJSON(File(app.filesDir, "inventory/nazh/$id.json"))
        }
        GameEngine.loadData(app)
    }

    /** A float rod with worms on rod n; hook 0 lets no fish slip off (FishGoneAway). */
    fun floatRod(n: Int = 1, rod: Int = 20, line: Int = 20, hook: Int = 50) = equip(n, InventoryItem(rod, "ud", "Birch rod", "kg"),
        InventoryItem(line, "les", "Line", "kg"), InventoryItem(hook, "cruk", "Hook No. 14", "%"), "Worm")

    /** The location of list row i, in fine weather at noon (no rain or thunder running). */
    fun open(i: Int = 0, main: ActMain = main()): ActLocation {
        val list = list(main)
        GameEngine.time.set(java.util.Calendar.HOUR_OF_DAY, 12)
        WeatherController.getWeather(Cards.order[i]).apply { type = "sunny"; temp = 18.0; pressure = 755.0 }
        GameEngine.rnd.setSeed(0)   // the shoals
        row(list, i).findViewById<View>(R.id.img).performClick()
        location = Robolectric.buildActivity(ActLocation::class.java, shadowOf(list).nextStartedActivity).setup()
        Host.idle()
        return location!!.get()
    }

    /** Leaves the location as Android does (pause), so the next test's location takes the weather. */
    fun close() {
        location?.pause()?.stop()?.destroy()
        location = null
    }

    fun touch(v: View, action: Int, x: Float = 1f, y: Float = 1f) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /** Selects rod n and taps the water at map cell (col, row). */
    fun cast(act: ActLocation, n: Int, col: Int, row: Int) {
        act.findViewById<View>(if (n == 1) R.id.loc_rod1 else R.id.loc_rod2).performClick()
        val cw = act.Loc.width / 33f
        val ch = act.Loc.height / 15f
        touch(act.Loc, MotionEvent.ACTION_DOWN, (col + 0.5f) * cw, (row + 0.5f) * ch)
    }

    /** The bite of rod n without its wait: the float animation that DelayFloatAnimation starts. */
    fun bite(act: ActLocation, n: Int = 1) {
        (if (n == 1) act.DelayFloatAnim1 else act.DelayFloatAnim2)!!.interrupt()
        GameEngine.rnd.setSeed(1)
        (if (n == 1) act.FloatAnim1 else act.FloatAnim2)!!.execute()
        repeat(300) { if (!act.getRod(n).hasFish) { Thread.sleep(10); Host.idle() } }
    }

    /** The strike on the selected rod and the pull, until the float reaches the rod or the tackle gives. */
    fun pull(act: ActLocation) {
        touch(act.ImgPress, MotionEvent.ACTION_DOWN)
        val pulling = { (if (act.selectedRod() == 1) act.Pull1 else act.Pull2)?.isRunning == true }
        repeat(600) { if (pulling()) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
    }
}
