/*
 * Shows a list with a fixed first row (R.string.self_base) followed by location names in the order
 * from loc_order; tapping a row opens ActWeather for that location. onPostCreate must fill
 * locOrder before loadInfo or onItemClick read it.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter

import java.util.ArrayList
import java.util.Collections

class ActWeatherList : BaseActList(), AdapterView.OnItemClickListener {

    private var locOrder = intArrayOf()

    override fun loadInfo() {

        val data = ArrayList<Map<String, String?>>(25)

        data.add(Collections.singletonMap("name", getString(R.string.self_base)))

        val names = getAdapterData(R.array.loc_names, "name")
        data.addAll(locOrder.map { names[it] })

        lv.adapter = SimpleAdapter(this, data, R.layout.help_item, arrayOf("name"), intArrayOf(R.id.text))
        lv.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
        // Row 0 sends -2. Any other row n sends locOrder[n - 1], shifted by one for the extra
        // first row; for example, row 3 sends locOrder[2].
        startActivity(Intent(this, ActWeather::class.java).putExtra("loc_id", if (pos == 0) -2 else locOrder[pos - 1]))
    }

    override fun onPostCreate() {
        setContentView(R.layout.list, R.drawable.weather_topic)
        locOrder = getIntArray(R.array.loc_order)
    }
}
