/*
 * Shows the current location's temperature, pressure and weather type one after another in the
 * activity's time view, sleeping between them on the background thread. Clicks on that view are
 * disabled while the task runs and afterwards are passed to act.onTimeClick.
 */
package com.lorriza.truefishing.gameplay.weather

import android.graphics.Typeface
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.async.AsyncTask

internal class WeatherInfo(val act: ActLocation) : AsyncTask<Unit, String, Unit>(), View.OnClickListener {

    val time = act.TTime
    /**
     * Twice the in-animation length plus 500 ms, e.g. 300 ms gives 1100 ms per step.
     */
    val delay = time.inAnimation.duration * 2 + 500L

    override fun onPreExecute() {
        time.setOnClickListener(null)
        time.animating = true
    }

    override fun doInBackground(vararg params: Unit) {
        val weather = WeatherController.getWeather(GameEngine.getInstance().locID)

        // Rounded to one decimal, so 12.345 shows as 12.3.
        publishProgress(act.getString(R.string.deg, "${Math.rint(weather.temp * 10) / 10}"))
        SystemClock.sleep(delay)

        // Pressure is truncated, so 755.9 shows as 755.
        publishProgress(act.getString(R.string.mmHg, weather.pressure.toInt()))
        SystemClock.sleep(delay)

        publishProgress(weather.type)
    }

    override fun onProgressUpdate(vararg values: String) {
        // The next view gets normal style and the weather text size before the text is set.
        with(time.nextView as TextView) {
            setTypeface(null, Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, time.weather_text_size)
        }
        time.setText(values[0])
    }

    override fun onPostExecute(result: Unit) {
        // Clicks are re-enabled only after the last value has been posted.
        time.setOnClickListener(this)
        time.apply {
            animating = false
            animated = true
        }
    }

    override fun onClick(v: View) {
        act.onTimeClick(v)
    }
}
