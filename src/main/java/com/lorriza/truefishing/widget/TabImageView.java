/*
 * An image view that keeps a checked flag and exposes it as the state_checked drawable state, so a
 * state-list drawable can draw it as selected. The starting value comes from the android:checked
 * XML attribute. Each change calls refreshDrawableState, which rebuilds the states through
 * onCreateDrawableState.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public final class TabImageView extends AppCompatImageView implements Checkable {

    public TabImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // attrs must be non-null here, so this view is meant to be created from XML.
        setChecked(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean b) {
        // Skips the refresh when the value is unchanged.
        if (checked == b)
            return;
        checked = b;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int i) {
        // Asks for one extra slot so state_checked can be merged in without overflowing the array.
        int[] out = super.onCreateDrawableState(i + 1);
        if (isChecked())
            View.mergeDrawableStates(out, CHECKED_STATE_SET);
        return out;
    }

    @Override
    public void toggle() {
        // Toggling only ever checks; an already checked view stays checked.
        if (!checked)
            setChecked(true);
    }

    //------------------------------------------------------//
    public boolean checked;
    public final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
}
