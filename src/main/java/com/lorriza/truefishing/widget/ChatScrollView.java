/*
 * Chat log scroll view that tracks unread messages for one tab of a sibling LogTabLayout. A
 * styleable attribute selects the messenger and the tab. When new messages arrive while the view
 * is scrolled up, the tab shows a count badge. Reaching the bottom, whether by scrolling or by
 * run, resets the messenger's counter and clears the badge.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.ChatMessenger;
import com.lorriza.truefishing.web.Messenger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ChatScrollView extends ScrollDownView {
    public final Messenger messenger;
    public final int tab;
    /**
     * Resolved on the first badge update by scanning the parent's children for the first
     * LogTabLayout. It is null if there is none, and badge updates are then skipped. The view must
     * have a parent by then.
     */
    public final Lazy tabLayout = LazyKt.lazy(() -> {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LogTabLayout)
                return (LogTabLayout) child;
        }
        return null;
    });

    public ChatScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode() || attrs == null) {
            // Previews and inflation without attributes fall back to a fresh chat messenger on tab
            // 1.
            messenger = new ChatMessenger(1);
            tab = 1;
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChatScrollView, 0, 0);
        int type = array.getInt(0, 0);
        array.recycle();

        // Styleable type 0 takes the location chat from the hosting ActLocation, so the context
        // must be one. Any other type uses the global clan messenger on tab 2. The location chat
        // is null while chat is off (the log then hides its chat tab).
        if (type == 0) {
            messenger = ((ActLocation) context).chatMessenger;
            tab = 1;
        } else {
            messenger = GameEngine.INSTANCE.clanMessenger;
            tab = 2;
        }
    }

    /**
     * Called after the messenger adds messages. Example: 3 unread received while scrolled up gives
     * the tab a badge of 3. A message sent by the user scrolls to the bottom instead. If the view
     * is already at the bottom, the count resets and the badge clears.
     */
    public static void onMessagesAdded(ChatScrollView view, boolean received) {
        Messenger messenger = view.messenger;
        if (view.canScrollVertically(1)) {
            if (received) {
                int count = messenger.getNew_messages();
                if (count > 0)
                    view.setCount(count);
            } else {
                view.fullScroll(View.FOCUS_DOWN);
            }
        } else {
            messenger.resetNewMessages();
            view.setCount(0);
        }
    }

    private void setCount(int count) {
        LogTabLayout log = (LogTabLayout) tabLayout.getValue();
        if (log != null)
            log.setCount(tab, count);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        // Acts only on a scroll that reaches the bottom while unread messages are pending.
        if (messenger == null || messenger.getNew_messages() == 0 || canScrollVertically(1))
            return;

        messenger.resetNewMessages();
        setCount(0);
    }

    @Override
    public void run() {
        if (canScrollVertically(1)) {
            fullScroll(View.FOCUS_DOWN);
        } else if (messenger != null && messenger.getNew_messages() != 0) {
            // as onScrollChanged: a reset broadcasts, and the chat posts this again on each broadcast
            messenger.resetNewMessages();
            setCount(0);
        }
    }
}
