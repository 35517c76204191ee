/*
 * Shows a swipe-to-refresh list of news from Auth.getNews() and, when an item is tapped, replaces
 * the list layout with that item's HTML body. The field page tracks which screen is shown, with 0
 * for the list and 1 for an article. srl doubles as a marker that the list layout is built.
 * Opening an article also records its date under "last_news" in the "settings" preferences.
 */
package com.lorriza.truefishing

import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.util.postRefreshing
import com.lorriza.truefishing.web.models.NewsEntry
import com.lorriza.truefishing.widget.adapters.NewsAdapter
import kotlinx.coroutines.launch

class ActNews: BaseActList(), AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	var page = 0
	var srl: SwipeRefreshLayout? = null

	override suspend fun loadInfo() {
		// A null srl means the list layout is not on screen, either on first load or after
		// onItemClick cleared it. Calls made while the list is already shown do nothing.
		if (srl == null) {
			setContentView(R.layout.news, R.drawable.news_topic)
			srl = findViewById<SwipeRefreshLayout>(R.id.srl).also {
				it.setOnRefreshListener(this)
			}
			lv.setOnItemClickListener(this)
			lv.setOnScrollListener(this)
			page = 0

			loadNews()
		}
	}

	override fun onPostConfigurationChanged() = onPostCreate()

	override fun onPostCreate() {
		addOnBackPressedCallback {
			// Back on an article returns to the list by resetting page and reloading, while back
			// on the list closes the activity.
			when (page) {
				0 -> finish()
				1 -> { page = 0; loadInfoAsync() }
			}
		}

		loadInfoAsync()
	}

	override fun onItemClick(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
		// Clearing srl here lets the next loadInfo rebuild the list, and it also keeps loadNews
		// from touching a refresh view that has been removed.
		srl = null
		setContentView(R.layout.help_view, R.drawable.news_topic)
		page = 1

		val item = parent.adapter.getItem(position) as NewsEntry

		val text = findViewById<TextView>(R.id.text)
		text.text = HtmlCompat.fromHtml(item.body, HtmlCompat.FROM_HTML_MODE_COMPACT)
		text.movementMethod = LinkMovementMethod.getInstance()
		val prefs  = getSharedPreferences("settings", MODE_PRIVATE)
		val lastNews = prefs.getLong("last_news", 0)
		val newDate = item.date.timeInMillis
		// Only a newer date is stored, so reading an older article never moves "last_news"
		// backwards.
		if (newDate > lastNews) {
			val ed = prefs.edit()
			ed.putLong("last_news", newDate)
			ed.apply()
		}
	}

	suspend fun loadNews() {
		srl?.postRefreshing()

		val news = Auth.getNews()
		// When the fetch returns null, the previous adapter stays, but the spinner is still
		// stopped below.
		if (news != null)
			lv.adapter = NewsAdapter(this, news)

		srl?.isRefreshing = false
	}

	override fun onRefresh() {
		lifecycleScope.launch {
			loadNews()
		}
	}

	override fun onScroll(v: AbsListView, first: Int, visible: Int, total: Int) {
		// Pull-to-refresh works only at the very top of the list, meaning the first item is
		// visible and its top edge is not cut off. For example, a child top of -12 disables it,
		// and an empty list enables it.
		srl!!.isEnabled = (first == 0) && ((total == 0) || (lv.getChildAt(0).top >= 0))
	}

	override fun onScrollStateChanged(v: AbsListView, state: Int) {}

	override fun setContentView(layoutResID: Int, drawableId: Int) {
		// The passed drawableId is ignored, so every layout here uses news_topic.
		super.setContentView(layoutResID, R.drawable.news_topic)
		if (Build.VERSION.SDK_INT >= 35) {
			findViewById<View>(R.id.activity_layout).requestApplyInsets()
		}
	}
}
