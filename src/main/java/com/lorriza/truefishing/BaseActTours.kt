/*
 * Base for tour-list screens. loadInfo shows the refresh spinner, waits for the subclass's
 * loadTours, installs its adapter when the result is not null, then hides the spinner.
 * setContentView wires the refresh and list listeners that onScroll relies on.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.Serializable
import com.lorriza.truefishing.util.postRefreshing

abstract class BaseActTours : BaseActList(), View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ActivityResultCallback<ActivityResult> {
	protected lateinit var srl: SwipeRefreshLayout

	protected abstract suspend fun loadTours(): Serializable?

	protected abstract fun getAdapter(tours: List<*>): ArrayAdapter<*>

	override suspend fun loadInfo() {
		srl.postRefreshing()
		// A null result keeps the current adapter; any other result must be a List or the cast
		// throws.
		loadTours()?.let { lv.adapter = getAdapter(it as List<*>) }
		srl.isRefreshing = false
	}

	final override fun setContentView(layout: Int, @DrawableRes topic: Int) {
		// The layout argument is ignored; the lookups below need R.id.srl inside online_tours.
		super.setContentView(R.layout.online_tours, topic)
		srl = findViewById(R.id.srl)
		srl.setOnRefreshListener(this)
		lv.onItemClickListener = this
		lv.setOnScrollListener(this)
	}

	final override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

	final override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		// Pull-to-refresh is enabled only at the very top: first child top 0 enables it, top -5
		// disables it, and an empty list enables it.
		srl.isEnabled = firstVisibleItem == 0 && (totalItemCount == 0 || lv.getChildAt(0).top >= 0)
	}
}
