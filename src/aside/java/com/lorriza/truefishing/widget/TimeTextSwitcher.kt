/*
 * Provides a text switcher whose children are centered, bold text views in the time color, sized
 * from a dimension resource. Each constructor loads the sizes, then registers the switcher itself
 * as the view factory, so makeView builds the child views the switcher alternates between.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.getColorInt
import com.lorriza.truefishing.util.getDimension

class TimeTextSwitcher : TextSwitcher, ViewSwitcher.ViewFactory {

    var animated = false
    var animating = false

    constructor(context: Context) : super(context) {
        time_text_size = context.getDimension(R.dimen.main_text_size)
        weather_text_size = context.getDimension(R.dimen.loc_text_size)
        setFactory(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Both constructors load the sizes from resources.
        time_text_size = context.getDimension(R.dimen.main_text_size)
        weather_text_size = context.getDimension(R.dimen.loc_text_size)
        // setFactory builds both child views straight away, so the sizes must be set before it is
        // called.
        setFactory(this)
    }

    /**
     * These are assigned in each constructor body, and the 0f initializers run earlier, right
     * after the superclass call, so they never overwrite the loaded values.
     */
    private var time_text_size: Float = 0f
    private var weather_text_size: Float = 0f

    override fun makeView(): View {
        val tv = TextView(context)
        // Each child fills the whole switcher, so the centered text sits in the middle of its
        // area.
        tv.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        tv.gravity = Gravity.CENTER
        tv.setTypeface(null, Typeface.BOLD)
        tv.setTextColor(tv.context.getColorInt(R.color.time))
        // COMPLEX_UNIT_PX applies the size as raw pixels, with no further scaling for density or
        // font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, time_text_size)
        // Sample text appears only in the layout editor preview.
        if (tv.isInEditMode) tv.text = "08:00"

        return tv
    }
}
