/*
 * Lists every fish in the current language with its trophy and valuable trophy weights, sorted by
 * name, and lets the search box jump to a fish. data backs both the list adapter and the names
 * given to the search, so it must be filled before setSearchAdapter runs.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.AdapterView

import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.widget.adapters.ShopItemAdapter
import com.lorriza.truefishing.widget.models.ShopItem

class ActTrophyWeights : SearchActivity() {
    val data = arrayListOf<ShopItem>()

    override fun getNames(): MutableList<String?> = data.mapTo(ArrayList()) { it.name }

    override fun onPostCreate() {
        setContentView(R.layout.trophy_weights, R.drawable.trophy_weights_topic)
        search.onItemClickListener = this
    }

    override suspend fun loadInfo() {
        val cursor = DB.query(App.fishesDB, "fishes", arrayOf("names_${App.lang}", "trophy", "valuable_trophy"), null, null, "names_${App.lang}")
        cursor?.use {
            // The list is cleared before refilling so that a repeated load does not duplicate
            // rows.
            data.clear()
            do {
                data.add(ShopItem(
                    it.getString(0),
                    Gameplay.getWeight(this, it.getInt(1)),
                    Gameplay.getWeight(this, it.getInt(2))
                ))
            } while (it.moveToNext())
        }
        setSearchAdapter()
        lv.adapter = ShopItemAdapter(this, data, true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
        search(parent?.getItemAtPosition(position) as String)
}
