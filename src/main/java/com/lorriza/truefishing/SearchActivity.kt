/*
 * List screen with a search box. The auto-complete field suggests entries from getNames, and the
 * editor action finds the first matching entry and smooth-scrolls the list to it while hiding the
 * keyboard. setContentView binds the search views unless the plain list layout is used, and
 * setSearchAdapter must run after that.
 */
package com.lorriza.truefishing

import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView

import io.fabric.sdk.android.services.common.CommonUtils

abstract class SearchActivity : BaseActList(), AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    lateinit var searchview: View
    lateinit var search: AutoCompleteTextView

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        search(v.text.toString())
        search.dismissDropDown()
        return true
    }

    abstract fun getNames(): MutableList<String?>

    fun search(name: String?) {
        if (name == null) return

        // Matches the whole name, ignoring case; when nothing matches, the list does not move.
        val index = getNames().indexOfFirst { it.equals(name, ignoreCase = true) }

        if (index == -1) return

        val start = lv.firstVisiblePosition
        val end = lv.lastVisiblePosition
        // A target below the visible rows is pushed one screen further so it ends up near the top,
        // one less without headers; for example, start 0, end 9, index 20, no header gives 28.
        val pos = if (index > end) index + (end - start) - (if (lv.headerViewsCount > 0) 0 else 1) else index

        CommonUtils.hideKeyboard(this, search)
        lv.smoothScrollToPosition(pos)
    }

    override fun setContentView(layout: Int, icon: Int) {
        super.setContentView(layout, icon)

        // R.layout.list has no search views, so both lateinit fields stay unset and search-related
        // calls must be avoided.
        if (layout == R.layout.list) return

        searchview = findViewById(R.id.searchview)

        search = findViewById(R.id.search)
        search.setOnEditorActionListener(this)
    }

    fun setSearchAdapter() {
        search.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, getNames()))
    }
}
