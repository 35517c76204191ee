/*
 * Fetches server status in the background and copies the server time and weather into GameEngine
 * and into the weather of the online tour location. For the current location it also replaces the
 * kosyak list. When that succeeds and WeatherController.act is set, the location image is
 * reloaded.
 */
package com.lorriza.truefishing.gameplay.weather

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.api.web.Tours
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.KosyakItem
import com.lorriza.truefishing.api.web.models.ServerInfo
import com.lorriza.truefishing.async.AsyncTask

import org.json.JSONObject

class UpdateWeather : AsyncTask<Unit, Unit, Boolean>() {
    override fun doInBackground(vararg params: Unit): Boolean {
        var res = false
        val props = GameEngine.getInstance()
        // Captured before the request so that a location change while the request runs can be
        // detected below.
        val loc = props.locID
        val res_json = WebEngine.getResponse("utils/status", JSONObject().put("loc", props.onlinetourLocID).put("curloc", loc))
        WebEngine.handle(res_json, false)
        val obj = res_json.asObject()
        val server = if (obj != null) ServerInfo(obj) else null

        server?.let {
            val w = WeatherController.getWeather(props.onlinetourLocID)

            props.time = it.time
            w.type = it.weather
            w.temp = it.temp
            w.pressure = it.pressure
            w.nextWeatherHour = it.nwh
            w.nextWeatherMinute = it.nwm

            if (props.locID >= 0)
                // If the location changed during the request, its kosyak list is stale. It is
                // dropped, the result stays false, and Tours.syncWeatherTime is called instead.
                if (props.locID != loc) {
                    Tours.syncWeatherTime()
                } else {
                    val array = it.kosyak
                    array?.let {
                        props.kosyak = (0 until array.length()).map { KosyakItem(array.optJSONObject(it)) }
                        res = true
                    }
                }
            else res = true
        }

        return res
    }

    override fun onPostExecute(result: Boolean) {
        val res = result

        WeatherController.act?.let {
            if (res) WeatherController.loadLocImage()
        }
    }

}
