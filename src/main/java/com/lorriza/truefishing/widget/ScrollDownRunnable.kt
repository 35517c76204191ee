/*
 * Each run scrolls the given ScrollDownView to its bottom through fullScroll with FOCUS_DOWN.
 */
package com.lorriza.truefishing.widget

import android.widget.ScrollView

class ScrollDownRunnable(private val view: ScrollDownView) : Runnable {
    override fun run() {
        view.fullScroll(ScrollView.FOCUS_DOWN)
    }
}
