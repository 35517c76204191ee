/*
 * Shows the player's fish records with a search box. loadInfo reads the record column of the local
 * records table and the id, localized name and two trophy thresholds from the fishes table, then
 * pairs the rows by position. It sorts the resulting Fish list and hands it to both the search
 * adapter and the list. Tapping a fish with a positive weight opens a popup, and picks in the
 * search box go to ActRecordsClickListener.
 */
package com.lorriza.truefishing

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.AdapterView
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.util.query
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.adapters.FishAdapter

class ActRecords : SearchActivity() {
    private val data = ArrayList<Fish>()

    override fun getNames(): MutableList<String?> {
        val names = ArrayList<String?>(data.size)
        for (fish in data)
            names.add(fish.name)
        return names
    }

    public override suspend fun loadInfo() {
        // Without a database the method returns and the list keeps its previous contents.
        val db: SQLiteDatabase = DBHelper(this, 3).writableDatabase ?: return
        val c = db.query("records", arrayOf("record")) ?: run {
            db.close()
            return
        }
        val fc = App.INSTANCE.fishesDB.query("fishes", arrayOf("id", "names_" + App.INSTANCE.lang, "trophy", "valuable_trophy"))
            ?: run { c.close(); db.close(); return }
        with (data) {
            clear()
            // The do-while reads the current row before advancing, so both cursors must already
            // sit on a row. The n-th record pairs with the n-th fish, and the loop stops when
            // either cursor runs out.
            do {
                val record = c.getInt(0)
                val fish = Fish(fc.getInt(0), record, fc.getString(1)).apply {
                    formattedWeight = Gameplay.getWeight(this@ActRecords, record)
                    // A record of 1500 against a trophy threshold of 1200 marks a trophy.
                    trophy = record >= fc.getInt(2)
                    valuableTrophy = record >= fc.getInt(3)
                }
                add(fish)
            } while (c.moveToNext() && fc.moveToNext())
            c.close()
            fc.close()
            db.close()
            sort()
        }
        setSearchAdapter()
        lv.adapter = FishAdapter(this, data)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val fish = data[position]
        if (fish.weight > 0) {
            val v = window.decorView
            // In landscape the decor height serves as the width; with w = 1000 the popup gets 800
            // and 900.
            val w = if (landscape) v.height else v.width
            FishPopupWindow(this, (w * 0.8).toInt(), (w * 0.9).toInt(), fish)
        }
    }

    override fun onPostCreate() {
        setContentView(R.layout.searchlist, R.drawable.records_topic)
        lv.onItemClickListener = this
        search.onItemClickListener = ActRecordsClickListener(this)
    }
}
