/*
 * A FrameLayout that inflates the layout passed by a subclass and exposes the TextView with id
 * button inside it. Its methods pass click handling and text settings on to that TextView. Text
 * size can be copied from another WoodButton, and the copy waits for that button's layout when
 * needed.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.AutoSizeableTextView;

import com.lorriza.truefishing.R;

public abstract class WoodButton extends FrameLayout {
    public final TextView button;

    public WoodButton(Context context, AttributeSet attrs, int layoutResId) {
        super(context, attrs);
        inflate(context, layoutResId, this);
        // The inflated layout must hold a TextView with this id, or button ends up null.
        button = findViewById(R.id.button);
    }

    @NonNull
    public TextView getButton() {
        return button;
    }

    public void setOnClickListener(String name) {
        // A null name leaves the current listener in place.
        if (name != null) {
            button.setOnClickListener(new DeclaredOnClickListener(button, name));
        }
    }

    public void setText(int resId) {
        button.setText(resId);
    }

    public void setTextSize(float size) {
        // Auto-sizing would override a fixed size, so it is turned off first: on newer platforms
        // through TextView itself, on older ones only if the view supports the compat interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            button.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        } else if (button instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) button).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public float getTextSize() {
        return button.getTextSize();
    }

    public void setTextSize(WoodButton other) {
        // The other button's size can only be trusted after its layout is done. Otherwise a
        // one-shot listener waits for the next layout pass, then removes itself and copies the
        // size.
        if (other.isLaidOut() && !other.isLayoutRequested()) {
            setTextSize(other.getTextSize());
        } else {
            other.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    other.removeOnLayoutChangeListener(this);
                    setTextSize(other.getTextSize());
                }
            });
        }
    }
}
