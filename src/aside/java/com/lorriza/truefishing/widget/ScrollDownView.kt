/*
 * A ScrollView that adds only its two constructors; ScrollDownRunnable takes it as its target.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class ScrollDownView : ScrollView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
