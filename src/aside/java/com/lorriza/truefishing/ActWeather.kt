/*
 * Displays the weather for the location given by "loc_id" (0 when absent) by binding the
 * WeatherController result to the layout and labelling it with the location name. The weather type
 * is matched against the localized type names to pick a picture file, which OBBHelper loads as a
 * bitmap. If the type matches none of the five names, the method returns early and no picture is
 * set.
 */
package com.lorriza.truefishing

import androidx.databinding.DataBindingUtil

import com.lorriza.truefishing.databinding.WeatherBinding
import com.lorriza.truefishing.gameplay.weather.WeatherController
import com.lorriza.truefishing.util.OBBHelper

import java.util.Calendar

class ActWeather : BaseActivity() {
    override fun onPostCreate() {
        setContentView(R.layout.weather, if (orientation_changed) 0 else R.drawable.weather_topic)

        val binding = DataBindingUtil.bind<WeatherBinding>(findViewById(R.id.ll))!!
        val loc = intent.getIntExtra("loc_id", 0)
        binding.weather = WeatherController.getWeather(loc)
        // -2 stands for the player's own base
        binding.name.text = if (loc == -2) getString(R.string.self_base)
            else resources.getStringArray(R.array.loc_names)[loc]

        var str = when {
            binding.weather!!.type == getString(R.string.weather_sun) -> "weather_sun"
            binding.weather!!.type == getString(R.string.weather_cloudy) -> "weather_cloud"
            binding.weather!!.type == getString(R.string.weather_rain) -> "weather_rain"
            binding.weather!!.type == getString(R.string.weather_thunder) -> "weather_light"
            binding.weather!!.type == getString(R.string.weather_snow) -> "weather_snow"
            else -> return
        }

        val h = props.time[Calendar.HOUR_OF_DAY]
        // Night variant of the picture before 6:00 and after 21:59
        if (6 > h || 21 < h) str += "_n"
        binding.img.setImageBitmap(OBBHelper.getInstance().getBitmap("weather/$str.jpg"))
    }
}
