/*
 * A TextSwitcher that makes its own two TextViews and shows time text in bold at the main text
 * size. updateText restyles the view about to come in to normal weight at the location text size,
 * then switches to it. The animating and animated flags are only stored and returned here, for
 * callers to track. A copy of the click listener is kept so callers can read it back.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.lorriza.truefishing.R;

public final class TimeTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public final float time_text_size = getResources().getDimension(R.dimen.main_text_size);
    public final float weather_text_size = getResources().getDimension(R.dimen.loc_text_size);

    public boolean animating, animated;
    public OnClickListener onClickListener;

    public TimeTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewSwitcher's setFactory calls makeView at once for both children. The text-size fields
        // are set by then, because field initializers run before this line.
        setFactory(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        onClickListener = l;
    }

    @Override
    public View makeView() {
        TextView result = new TextView(getContext());
        result.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        result.setGravity(Gravity.CENTER);
        result.setTypeface(null, Typeface.BOLD);
        result.setTextColor(result.getResources().getColor(R.color.time));
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, time_text_size);
        // The layout editor preview shows sample text, since no real time is set there.
        if (result.isInEditMode())
            result.setText("08:00");
        return result;
    }

    public void updateText(String text) {
        // Only the incoming view is restyled. The change stays on that view, so the bold time
        // style from makeView is only where each view starts.
        TextView tv = (TextView) getNextView();

        tv.setTypeface(null, Typeface.NORMAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, weather_text_size);

        setText(text);
    }

    public boolean getAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean getAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Nullable
    public OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
