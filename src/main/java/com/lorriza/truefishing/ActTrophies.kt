/*
 * Builds the trophy list. Every fish whose recorded weight reaches its valuable trophy threshold
 * is added, sorted by TrophyItem's own order and shown in a RecyclerView with start snapping. If
 * no fish qualifies or a query fails, the default text stays visible.
 */
package com.lorriza.truefishing

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.DBHelper
import com.lorriza.truefishing.widget.StartSnapHelper
import com.lorriza.truefishing.widget.adapters.TrophyItemAdapter
import com.lorriza.truefishing.widget.models.TrophyItem

class ActTrophies : BaseActivity() {
    override val landscape = true

    override fun onPostCreate() {
        setContentView(R.layout.trophies, R.drawable.trophies_topic)
        val db = DBHelper(this, 3).writableDatabase ?: return
        // Each failure path closes whatever was already opened before returning.
        val recs = DB.query(db, "records", arrayOf("record"), null) ?: run { db.close(); return }
        val fishes = DB.query(App.fishesDB, "fishes", arrayOf("id", "names_${App.lang}", "valuable_trophy"), null) ?: run { recs.close(); db.close(); return }
        val trophies = arrayListOf<TrophyItem>()

        // Records and fishes are read in parallel, one row per fish
        do {
            // Row i of records belongs to row i of fishes, so a record of 5000 against a threshold
            // of 4000 counts as a trophy. The loop ends when either cursor runs out.
            if (recs.getInt(0) >= fishes.getInt(2))
                trophies.add(TrophyItem(fishes.getInt(0), fishes.getString(1), Gameplay.getWeight(this, recs.getInt(0))))
        } while (recs.moveToNext() && fishes.moveToNext())

        recs.close()
        fishes.close()
        db.close()
        if (trophies.isEmpty()) return
        trophies.sort()

        findViewById<View>(R.id.text).visibility = View.GONE
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.visibility = View.VISIBLE
        rv.setHasFixedSize(true)
        StartSnapHelper().attachToRecyclerView(rv)
        rv.adapter = TrophyItemAdapter(trophies)
    }
}
