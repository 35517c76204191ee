package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshScrollView extends SwipeRefreshLayout
{
    private ScrollView sv;

    public SwipeRefreshScrollView(Context context, AttributeSet attrs)
    { super(context, attrs); }

    // Only allow the refresh gesture once the wrapped ScrollView is at its top
    @Override
    public final boolean canChildScrollUp() {
        // -1 checks upward scrolling; with no ScrollView set this returns false, so refresh is
        // never blocked.
        return sv != null && sv.canScrollVertically(-1);
    }

    public void setScrollView(ScrollView sv) {
        this.sv = sv;
    }
}
