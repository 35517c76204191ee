/*
 * Checks the weather screen in landscape. The location list leads to ActWeather, whose rows are
 * compared with loc_names in Cards.order. ClientTimerTask is then run by hand, one game minute per
 * tick, until location 0's weather changes. A second test sets rain and reloads the location
 * image.
 */
package com.lorriza.truefishing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.weather.Rain
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.util.ClientTimerTask
import com.lorriza.truefishing.util.HTML
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class WeatherTest {
    @Before fun setUp() { Host.startServers(); Online.reset() }

    @After fun close() { Fishing.close(); StandIns.stop() }

    /**
     * Depth-first, children in index order; returns the first TextView with exactly this text, or
     * null.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** The list shows the home pond and the 30 locations; the clock moves the weather on. */
    @Test
    fun weatherListFollowsGameTime() {
        val list = Fishing.list()
        find(list.window.decorView, list.getString(R.string.lbl_weather))!!.performClick()
        // Robolectric doesn't launch the started intent, so ActWeather is built from it here.
        val act = Robolectric.buildActivity(ActWeather::class.java, shadowOf(list).nextStartedActivity).setup().get()
        Host.idle()
        val adapter = act.lv.adapter
        // 31 rows: the home pond plus 30 locations.
        assertEquals(31, adapter.count)
        val names = act.resources.getStringArray(R.array.loc_names)
        val row = { i: Int -> Host.texts(adapter.getView(i, null, act.lv)) }
        assertEquals(act.getString(R.string.self_base), row(0)[0])
        // Row i shows names[Cards.order[i - 1]]; row 1 is Cards.order[0].
        for (i in 1..30) assertEquals(names[Cards.order[i - 1]], row(i)[0])

        // the game clock, one minute a tick, until location 0's weather is due to change
        GameEngine.timer!!.cancel()
        // With the timer cancelled, only this task moves the clock.
        val clock = ClientTimerTask()
        val w = WeatherController.getWeather(0)
        val before = w.type
        val temp = w.temp
        // At most 1440 ticks, one day; ticking stops as soon as the type differs.
        repeat(24 * 60) { if (w.type == before) clock.run() }
        assertNotEquals(before, w.type)
        // The same adapter is read again, so the list must show the changed weather without being
        // rebuilt.
        assertEquals(HTML.getString(act, "weather_" + w.type), row(1)[1])
        repeat(60) { clock.run() }
        // A delta of 0.0 means any change of temperature passes.
        assertNotEquals(temp, w.temp, 0.0)
    }

    /** Rain at the location: the rain animation runs over the rain picture. */
    @Test
    fun rainFallsAtTheLocation() {
        Fishing.floatRod()
        val act = Fishing.open(0)
        // No rain animation before rain is set.
        assertEquals(null, act.binding.rain.drawable)
        WeatherController.getWeather(0).type = "rain"
        WeatherController.loadLocImage()
        // Runs the main-looper work the image reload posted.
        Host.idle()
        val rain = act.binding.rain.drawable as Rain
        assertTrue(rain.isRunning)
        // The location picture stays under the rain.
        assertNotNull(act.binding.loc.drawable)
    }
}
