/*
 * A snap helper that aligns an item's start edge with the RecyclerView's padded start rather than
 * its centre. findSnapView chooses the target view, and calculateDistanceToFinalSnap returns how
 * far to scroll to align it. The OrientationHelpers are created lazily and cached.
 */
package com.lorriza.truefishing.widget

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class StartSnapHelper : LinearSnapHelper() {
    /**
     * Each helper is built from the first manager passed in and then reused for every later call.
     */
    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(manager: RecyclerView.LayoutManager, view: View): IntArray {
        // out[0] is the x distance and out[1] the y distance. An item starting at 30 with start
        // padding 10 gives 20; an item partly past the start gives a negative value.
        val out = intArrayOf(0, 0)
        if (manager.canScrollHorizontally())
            out[0] = getHorizontalHelper(manager).getDecoratedStart(view) - getHorizontalHelper(manager).startAfterPadding
        if (manager.canScrollVertically())
            out[1] = getVerticalHelper(manager).getDecoratedStart(view) - getVerticalHelper(manager).startAfterPadding
        return out
    }

    // Snaps to the first visible item while at least half of it is shown, otherwise to the next one;
    // no snapping once the last item is completely visible.
    override fun findSnapView(manager: RecyclerView.LayoutManager): View? = when (manager) {
        is LinearLayoutManager -> {
            val firstIdx = manager.findFirstVisibleItemPosition()
            val lastIdx = manager.findLastCompletelyVisibleItemPosition()
            // Once the last item is fully visible, no view is chosen, so the list can rest at its
            // end without aligning.
            val atEnd = lastIdx == manager.itemCount - 1

            if (firstIdx != RecyclerView.NO_POSITION && !atEnd) {
                // The axis follows the manager: horizontal if it scrolls horizontally, otherwise
                // vertical.
                val helper = if (manager.canScrollHorizontally()) getHorizontalHelper(manager) else getVerticalHelper(manager)
                val first = manager.findViewByPosition(firstIdx)
                // This is where the first visible item ends, which tells how much of it is still
                // on screen.
                val endOfFirst = helper.getDecoratedEnd(first)
                endOfFirst.let {
                    when {
                        // For a 200px item, an end at 120 keeps the first item (120 ≥ 100), while
                        // an end at 80 moves to the next one.
                        it > 0 && it >= helper.getDecoratedMeasurement(first) / 2 -> first
                        lastIdx != manager.itemCount - 1 -> manager.findViewByPosition(firstIdx + 1)
                        else -> null
                    }
                }
            } else
                null
        }
        else -> super.findSnapView(manager)
    }

    private fun getHorizontalHelper(manager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null)
            horizontalHelper = OrientationHelper.createHorizontalHelper(manager)
        return horizontalHelper!!
    }

    private fun getVerticalHelper(manager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null)
            verticalHelper = OrientationHelper.createVerticalHelper(manager)
        return verticalHelper!!
    }
}
