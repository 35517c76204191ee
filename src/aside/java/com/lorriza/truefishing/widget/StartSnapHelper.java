/*
 * Makes a RecyclerView settle with an item's leading edge at the list's start edge instead of its
 * center. During a fling or scroll, findSnapView picks the target item, and
 * calculateDistanceToFinalSnap turns it into a horizontal and vertical scroll distance. Both
 * methods use the same two OrientationHelper fields, which are created on first use and reused on
 * later calls. Layout managers that are not a LinearLayoutManager get the parent's center-snap
 * choice of view.
 */
package com.lorriza.truefishing.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

/**
 * Snaps items to the start of the list instead of the center.
 */
public final class StartSnapHelper extends LinearSnapHelper {

    /**
     * Stay null until one of the methods needs the helper for that axis.
     */
    @Nullable
    public OrientationHelper horizontalHelper, verticalHelper;

    @Override
    @Nullable
    public View findSnapView(LayoutManager layoutManager) {
        final LinearLayoutManager linear = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linear != null) {
            int first = linear.findFirstVisibleItemPosition();
            // When the last item is fully visible, the list cannot scroll further toward the end,
            // so no snap is requested.
            boolean complete = linear.findLastCompletelyVisibleItemPosition() == linear.getItemCount() - 1;
            if (first == RecyclerView.NO_POSITION || complete) return null;
            OrientationHelper helper = linear.canScrollHorizontally() ? getHorizontalHelper(linear) : getVerticalHelper(linear);
            View firstView = linear.findViewByPosition(first);
            // Positions here are measured from the parent's edge, so end is how much of the first
            // item still shows.
            int end = helper.getDecoratedEnd(firstView);
            int half = helper.getDecoratedMeasurement(firstView) / 2;
            // If less than half of the first item shows, snap forward to the next one. For
            // example, a 200px item with its end at 80 gives half = 100, so the next item is
            // chosen; with its end at 150, the first item is kept.
            if (end <= 0 || end < half) {
                if (linear.findLastCompletelyVisibleItemPosition() != linear.getItemCount() - 1)
                    return linear.findViewByPosition(first + 1);
                return null;
            } else {
                return firstView;
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 is the horizontal distance and index 1 the vertical. An axis that cannot scroll
        // stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            // The distance runs from the view's start to the start after padding: a start of 120
            // with 16 padding gives 104px to scroll forward.
            out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        }
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            out[1] = verticalHelper.getDecoratedStart(targetView) - verticalHelper.getStartAfterPadding();
        }
        return out;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull LayoutManager layoutManager) {
        if (horizontalHelper == null) horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull LayoutManager layoutManager) {
        if (verticalHelper == null) verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }
}
