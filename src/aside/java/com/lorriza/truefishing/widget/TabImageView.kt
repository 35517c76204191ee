/*
 * An ImageView that implements Checkable by adding state_checked to its drawable state, so
 * state-list drawables can show a selected tab. The initial state can come from the
 * android:checked attribute in XML. Toggling only ever selects the tab.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView

class TabImageView : ImageView, Checkable {
    private var checked = false
    /**
     * This is the single extra state merged in onCreateDrawableState.
     */
    private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The attribute is read from the android namespace and defaults to false when absent.
        isChecked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asking for one extra slot leaves room for the checked state merged below.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // An unchanged value returns early, so no needless drawable refresh happens.
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
    }

    override fun isChecked(): Boolean = checked

    // A tab can only be selected by toggling, never deselected
    override fun toggle() {
        if (!isChecked) isChecked = true
    }
}
