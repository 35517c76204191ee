/*
 * Builds a three-tab bar (bronze, silver, gold) from a layout. A click on a tab gives it the
 * active background, sets the other two back to the plain tab background, and passes the tab's
 * name to an optional listener.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorriza.truefishing.R

class CollectionsTabSwitcher(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {
    private val tab_bronze: View
    private val tab_silver: View
    private val tab_gold: View
    /**
     * Stays null until setListener is called; until then clicks still switch backgrounds but
     * report nothing.
     */
    private var listener: OnTabChangedListener? = null

    init {
        // Inflating with this view as the root attaches the layout's children to the switcher, so
        // the lookups below search the switcher itself.
        val root: View = inflate(context, R.layout.collections_tabs, this)
        tab_bronze = root.findViewById<TextView>(R.id.tab_bronze)
        tab_silver = root.findViewById<TextView>(R.id.tab_silver)
        tab_gold = root.findViewById<TextView>(R.id.tab_gold)
        tab_bronze.setOnClickListener(this)
        tab_silver.setOnClickListener(this)
        tab_gold.setOnClickListener(this)
    }

    constructor(context: Context) : this(context, null)

    override fun onClick(v: View) {
        // The clicked view is marked active before the branch, so any view using this listener
        // gets the active background even if its id matches no tab.
        v.setBackgroundResource(R.drawable.tab_active)
        when (v.id) {
            R.id.tab_bronze -> {
                tab_silver.setBackgroundResource(R.drawable.tab)
                tab_gold.setBackgroundResource(R.drawable.tab)
                if (listener != null) {
                    listener!!.onTabChanged("bronze")
                }
            }
            R.id.tab_silver -> {
                tab_bronze.setBackgroundResource(R.drawable.tab)
                tab_gold.setBackgroundResource(R.drawable.tab)
                if (listener != null) {
                    listener!!.onTabChanged("silver")
                }
            }
            R.id.tab_gold -> {
                tab_bronze.setBackgroundResource(R.drawable.tab)
                tab_silver.setBackgroundResource(R.drawable.tab)
                if (listener != null) {
                    listener!!.onTabChanged("gold")
                }
            }
        }
    }

    fun setListener(listener: OnTabChangedListener) {
        this.listener = listener
    }

    interface OnTabChangedListener {
        /**
         * Receives "bronze", "silver" or "gold"; no tab is reported or marked active until the
         * first click.
         */
        fun onTabChanged(tab: String?)
    }
}
