/*
 * Gives every RecyclerView item the same fixed inset on all four sides, so two neighbouring items
 * end up separated by twice the margin.
 */
package com.lorriza.truefishing.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public MarginItemDecoration(int margin) {
        this.margin = margin;
    }

    /**
     * RecyclerView asks this for each child while laying out; position is ignored, so the first
     * and last items are also inset from the list edges.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = margin;
        outRect.right = margin;
        outRect.top = margin;
        outRect.bottom = margin;
    }

    //--------------------------------//
    public final int margin;
}
