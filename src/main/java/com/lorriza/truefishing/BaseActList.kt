package com.lorriza.truefishing

import android.widget.ListView

/**
 * A screen around one list (R.id.list); BaseLoadActivity runs loadInfo once the layout is set and
 * again each time the screen comes back.
 */
abstract class BaseActList : BaseLoadActivity() {
    lateinit var lv: ListView

    override fun setContentView(layout: Int, topic: Int) {
        super.setContentView(layout, topic)
        // Every layout swap replaces the views, so lv must be looked up again each time; a page
        // without a list (ActHelp's text page) keeps the last one.
        findViewById<ListView?>(R.id.list)?.let { lv = it }
    }
}
