package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Posting this as a Runnable scrolls to the bottom, but only when there is content below.
 */
public class ScrollDownView extends ScrollView implements Runnable {

    @SuppressWarnings("unused")
    public ScrollDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls to the bottom once the pending layout is done, so the full height is known. */
    public void scrollDown() {
        post(new ScrollDownRunnable(this));
    }

    @Override
    public void run() {
        if (canScrollVertically(1))
            fullScroll(View.FOCUS_DOWN);
    }
}
