/*
 * Loads each fish's name in the app language and its price from the fishes database, sorted by
 * name, into data. The search gets its suggestions from those names, and the list shows the same
 * rows through ShopItemAdapter.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.AdapterView

import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.widget.adapters.ShopItemAdapter
import com.lorriza.truefishing.widget.models.ShopItem

/**
 * The fish prices (the fish sale's "fish prices" button): what a kilogram of each fish pays, from
 * the price column FishSale.getFishes reads.
 */
class ActFishPrices : SearchActivity() {
    val data = arrayListOf<ShopItem>()

    override fun getNames(): MutableList<String?> = data.mapTo(ArrayList()) { it.name }

    override fun onPostCreate() {
        setContentView(R.layout.searchlist, R.drawable.fish_sale_topic)
        search.onItemClickListener = this
    }

    override suspend fun loadInfo() {
        val cursor = DB.query(App.fishesDB, "fishes", arrayOf("names_${App.lang}", "price"), null, null, "names_${App.lang}")
        cursor?.use {
            // loadInfo runs again each time the screen comes back, so the list is cleared first to
            // avoid duplicate rows.
            data.clear()
            // The first row is read before moveToNext, so this relies on DB.query returning a
            // cursor already on its first row.
            do {
                data.add(ShopItem(it.getString(0), getString(R.string.kg), getString(R.string.r, it.getInt(1).toString())))
            } while (it.moveToNext())
        }
        setSearchAdapter()
        lv.adapter = ShopItemAdapter(this, data, true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
        search(parent?.getItemAtPosition(position) as String)
}
