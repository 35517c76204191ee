/*
 * Shows queued chat messages one at a time in an animated text switcher, trading places with the
 * experience row of the hosting ActLocation. addMessages appends to the queue and displays its
 * head; a call with null or an empty list just advances to the next message. Once the queue is
 * empty and the switcher is showing, it plays the out animation, and the end callback hides the
 * switcher and brings the experience row back.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.BaseMessage;

import java.util.ArrayDeque;
import java.util.ArrayList;

public final class ChatTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory, Animation.AnimationListener {
    public final ArrayDeque<BaseMessage> messages = new ArrayDeque<>();
    /**
     * Read once at construction; when false, the experience row is never touched.
     */
    public final boolean showExp = GameEngine.INSTANCE.showExp;
    public BaseMessage current;

    public ChatTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout-editor previews get no factory, so no TextViews are created there.
        if (!isInEditMode())
            setFactory(this);
    }

    public BaseMessage getCurrentMessage() {
        return current;
    }

    private void setCurrentMessage(BaseMessage current) {
        this.current = current;
    }

    private void setExpVisibility(int visibility) {
        // The context must be an ActLocation whenever showExp is true, or this cast fails.
        if (showExp)
            ((ActLocation) getContext()).binding.expRl.setVisibility(visibility);
    }

    public void addMessages(ArrayList<BaseMessage> list) {
        if (list != null)
            messages.addAll(list);

        if (messages.isEmpty()) {
            if (getVisibility() != INVISIBLE) {
                // The listener is attached only for this hide; onAnimationEnd removes it again, so
                // later text changes do not hide the switcher.
                getOutAnimation().setAnimationListener(this);
                setText("");
            }

            return;
        }

        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
            setExpVisibility(INVISIBLE);
        }

        // Each call shows a single message, so the rest stay queued until the next call.
        BaseMessage msg = messages.remove();
        setCurrentMessage(msg);
        setText(getCurrentMessage().getMessage());
    }

    @Override
    public View makeView() {
        TextView view = new TextView(new ContextThemeWrapper(getContext(), R.style.InstantChatTextView));
        // -1 is MATCH_PARENT, so each child fills the switcher in both directions.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(INVISIBLE);
        setExpVisibility(VISIBLE);
        animation.setAnimationListener(null);
    }

    @Override
    public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
