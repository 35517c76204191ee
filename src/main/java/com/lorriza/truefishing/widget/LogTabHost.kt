/*
 * A TabHost whose setup adds two fixed tabs, events and chat. setTitle relabels and recolours a
 * tab's title and needs setup to have run first, since setup creates the tab widget's children.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TabHost
import android.widget.TextView

import com.lorriza.truefishing.R

class LogTabHost : TabHost {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    fun setTitle(index: Int, text: String, color: Int) {
        // index must name an existing tab, which means 0 or 1 after setup.
        val tv = tabWidget.getChildAt(index).findViewById<View>(android.R.id.title) as TextView
        tv.text = text

        // Use the selected-state color of the color state list for the title
        val colorStateList = resources.getColorStateList(color)
        // color must be a colour resource id, because it is resolved both as a state list and as a
        // plain colour.
        tv.setTextColor(colorStateList.getColorForState(TabHost.SELECTED_STATE_SET, resources.getColor(color)))
    }

    override fun setup() {
        super.setup()
        addTab(newTabSpec("tab1").setContent(R.id.tab1).setIndicator(resources.getString(R.string.events)))
        addTab(newTabSpec("tab2").setContent(R.id.tab2).setIndicator(resources.getString(R.string.chat)))
    }
}
