/*
 * Shows a paged list of online tour statistics and fetches each page in the background as the user
 * scrolls. onResume requests the first page when the adapter is empty. The scroll listener then
 * requests further pages, starting at the current item count, until that count equals the total
 * passed in the intent. Each load adds a null placeholder row before the request and removes it
 * afterwards, then appends the results or shows an error toast. The shared loading flag keeps
 * scrolling from starting a second request while one is running.
 */
package com.lorriza.truefishing

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorriza.truefishing.api.auth.AuthHelper
import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.OnlineTourStat
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.widget.OnlineTourStatAdapter

import kotlinx.android.synthetic.main.ot_stat_list.*

import org.json.JSONObject

class ActTourStatList : BaseActivity(), OnlineTourStatAdapter.OnStatClickListener {
    val adapter = OnlineTourStatAdapter(this)
    var loading = false
    /**
     * Total number of rows expected, read from the "count" extra (0 when absent), used to stop
     * paging.
     */
    var count = 0

    override fun onClick(stat: OnlineTourStat) {
        startActivity(Intent(this, ActOnlineTourDescription::class.java).apply {
            putExtra("id", stat.tour.id)
            putExtra("tour", stat.tour)
            putExtra("place", stat.place)
            putExtra("stat", true)
        })
    }

    override fun onPostCreate() {
        setContentView(R.layout.ot_stat_list, R.drawable.stat_topic)

        rv.setHasFixedSize(true)
        rv.addOnScrollListener(OnScrollListener())
        rv.adapter = adapter

        count = intent.getIntExtra("count", 0)
    }

    override fun onResume() {
        super.onResume()
        // Only an empty list triggers a load here, so returning to the screen does not reload rows
        // already shown.
        if (initialized() && adapter.itemCount == 0) {
            LoadInfoAsyncTask(0).execute()
        }
    }

    inner class OnScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            val manager = rv.layoutManager as LinearLayoutManager
            val items = manager.itemCount
            val last = manager.findLastVisibleItemPosition()
            // Load the next page when the list is scrolled close to its end
            if (!loading && items != count && items <= (last + 5)) {
                LoadInfoAsyncTask(items).execute()
            }
        }
    }

    inner class LoadInfoAsyncTask(private val from: Int) : AsyncTask<Unit, List<OnlineTourStat>?>() {
        override fun doInBackground(vararg params: Unit): List<OnlineTourStat>? {
            val response = WebEngine.getResponse("tours/stats/details",
                    JSONObject().put("email", AuthHelper.getEmail()).put("from", from))
            WebEngine.handle(response, true)

            // A null array becomes a null result and leads to the error toast; an empty array only
            // removes the placeholder.
            return response.asArray()?.let { arr ->
                if (arr.isEmpty()) listOf<OnlineTourStat>()
                else (0 until arr.length()).map { OnlineTourStat(arr.optJSONObject(it)) }
            }
        }

        override fun onPreExecute() {
            loading = true
            // Placeholder item shown while the page is loading
            adapter.list.add(null)
            adapter.notifyItemInserted(adapter.list.lastIndex)
        }

        override fun onPostExecute(result: List<OnlineTourStat>?) {
            val stats = result

            loading = false
            // The placeholder added in onPreExecute is still the last row, and it must be removed
            // before the insert so the range starts at the right position.
            val lastIndex = adapter.list.lastIndex
            adapter.list.removeAt(lastIndex)
            adapter.notifyItemRemoved(lastIndex)
            if (stats != null) {
                val last = adapter.list.size
                adapter.list.addAll(stats)
                adapter.notifyItemRangeInserted(last, stats.size)
            } else {
                showShortToast(R.string.tour_online_get_error)
            }
        }
    }
}
