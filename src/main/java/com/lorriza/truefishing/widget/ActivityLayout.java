/*
 * Root layout that, on API 35 and above, pads itself with system bar insets, while still passing
 * the insets to the default handling and returning that result unchanged.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class ActivityLayout extends LinearLayout {
    public ActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public WindowInsets onApplyWindowInsets(@NonNull WindowInsets insets) {
        WindowInsets result = super.onApplyWindowInsets(insets);

        if (Build.VERSION.SDK_INT >= 35) {
            Insets bar = insets.getInsets(WindowInsets.Type.navigationBars());

            int navMode = getResources().getIdentifier("config_navBarInteractionMode", "integer", "android");
            // If the resource is missing (identifier 0) or its value is not 2, the bottom padding
            // is the navigation bar's bottom inset; with value 2 the current bottom padding is
            // kept.
            int bottomPadding = (navMode <= 0 || getResources().getInteger(navMode) != 2) ? bar.bottom : getPaddingBottom();

            int topPadding;
            // Outside landscape, the status bar height is applied even while the bar is hidden; in
            // landscape the top padding is kept.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                topPadding = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
            else
                topPadding = getPaddingTop();

            setPadding(bar.left, topPadding, bar.right, bottomPadding);
        }

        return result;
    }
}
