/*
 * Shows fishing records in two modes held in page. Mode 1 lists first places from
 * Auth.getRecords(0) with search enabled. Mode 0 lists all places for the chosen record's fish_id,
 * under a header that shows its fish. Tapping a first-place row stores it in record and switches
 * to mode 0, while tapping an all-places row opens ActRecordInfo. Both loads go through onPreload,
 * which clears both adapters, sets page and shows the refresh spinner, and they hide the spinner
 * when done; pull-to-refresh reloads whichever mode page holds.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.view.View
import android.widget.AbsListView
import android.widget.AbsListView.OnScrollListener
import android.widget.AdapterView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.lorriza.truefishing.util.postRefreshing
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.Record
import com.lorriza.truefishing.widget.adapters.RecordAllPlacesAdapter
import com.lorriza.truefishing.widget.adapters.RecordFirstPlacesAdapter

import kotlinx.coroutines.launch

class ActOnlineRecords : SearchActivity(), OnRefreshListener, OnScrollListener {
    private lateinit var srl: SwipeRefreshLayout
    private lateinit var header: View
    lateinit var record: Record
    lateinit var adapter_fp: RecordFirstPlacesAdapter
    private lateinit var adapter_ap: RecordAllPlacesAdapter
    /**
     * 1 means the first-places list and 0 the all-places list; onItemClick and onRefresh branch on
     * this value.
     */
    private var page = 1

    override fun onPostCreate() {
        setContentView(R.layout.online_records, R.drawable.online_records_topic)

        srl = findViewById(R.id.srl)
        srl.setOnRefreshListener(this)

        lv.onItemClickListener = this
        lv.setOnScrollListener(this)

        header = layoutInflater.inflate(R.layout.header, null)

        searchview.visibility = View.GONE
        search.onItemClickListener = ActRecordsClickListener(this, 1)

        adapter_fp = RecordFirstPlacesAdapter(this, R.layout.or_item, ArrayList<Record>(100))
        adapter_ap = RecordAllPlacesAdapter(this)

        addOnBackPressedCallback { finish() }
    }

    override suspend fun loadInfo() {
        if (page == 1) loadFirstPlaces()
    }

    /**
     * Feeds the search with one fish name per first-place row, in adapter order; the !! requires
     * every position below count to hold a record.
     */
    override fun getNames(): MutableList<String?> = sequence<Record> {
        repeat(adapter_fp.count) { yield(adapter_fp.getItem(it)!!) }
    }.map { it.fish }.toCollection(ArrayList(10))

    private fun onPreload(pg: Int) {
        adapter_ap.clear()
        adapter_fp.clear()

        if (pg == 1) {
            lv.removeHeaderView(header)
        } else {
            header.findViewById<TextView>(R.id.text).text = record.fish
            searchview.visibility = View.GONE
            // The adapter is detached before the header is added, and the headerViewsCount check
            // keeps repeated loads from adding the header twice.
            lv.adapter = null

            if (lv.headerViewsCount == 0) lv.addHeaderView(header)
        }

        page = pg
        srl.postRefreshing()
    }

    private suspend fun loadFirstPlaces() {
        onPreload(1)

        // A null result leaves the list empty and only shows a toast.
        Auth.getRecords(0)?.let {
            adapter_fp.addAll(it)
            searchview.visibility = View.VISIBLE
            lv.adapter = adapter_fp
            setSearchAdapter()
        } ?: showShortToast(getString(R.string.records_get_error))

        srl.isRefreshing = false
    }

    suspend fun loadAllPlaces() {
        onPreload(0)

        Auth.getRecords(record.fish_id)?.let {
            adapter_ap.addAll(it)
            lv.adapter = adapter_ap
        } ?: showLongToast(getString(R.string.records_get_error))

        srl.isRefreshing = false
    }

    override fun onItemClick(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        when (page) {
            1 -> adapter_fp.getItem(pos)?.let {
                // Rows reporting isEmpty are ignored, so page stays 1 and nothing loads.
                if (!it.isEmpty) {
                    record = it
                    lifecycleScope.launch { loadAllPlaces() }
                }
            }

            0 -> {
                // position 0 is the header view
                if (pos == 0 || adapter_ap.isEmpty) return
                // The header shifts rows down by one, so tapped pos 3 maps to adapter item 2,
                // while the unshifted pos is passed on as place.
                adapter_ap.getItem(pos - 1)?.let {
                    startActivity(Intent(this, ActRecordInfo::class.java).putExtra("record", it).putExtra("place", pos))
                }
            }
        }
    }

    override fun onRefresh() {
        lifecycleScope.launch {
            when (page) {
                1 -> loadFirstPlaces()
                0 -> loadAllPlaces()
            }
        }
    }

    override fun onScroll(lw: AbsListView?, first: Int, count: Int, total: Int) {
        // Refresh is allowed only when the list is empty or its first row is fully at the top, so
        // pulling down mid-list scrolls instead of refreshing.
        srl.isEnabled = first == 0 && (total == 0 || lv.getChildAt(0).top >= 0)
    }

    override fun onScrollStateChanged(v: AbsListView?, state: Int) {}
}
