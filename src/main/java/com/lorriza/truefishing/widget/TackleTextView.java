/*
 * Inflates the tackle layout into this frame. It sets the text child from the attribute at index 0
 * and picks normal or wide art from the boolean at index 1, which defaults to false.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.R;

public final class TackleTextView extends FrameLayout {

    public TackleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.tackle, this);

        // Must be found before setWide runs below, because setWide uses this field.
        img_back = findViewById(R.id.img_back);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TackleTextView, 0, 0);

        TextView text = findViewById(R.id.text);
        CharSequence txt = ta.getText(0);
        text.setText(txt == null ? "" : txt);

        setWide(ta.getBoolean(1, false));

        // Recycled only after the last attribute read, since the array cannot be used afterwards.
        ta.recycle();
    }

    /**
     * Switches the background and the foreground image together so both layers always match. It
     * can also be called after construction to change the width style.
     */
    public void setWide(boolean wide) {
        int resId = wide ? R.drawable.inventory_tackle_wide : R.drawable.inventory_tackle;
        img_back.setBackgroundResource(resId);
        img_back.setImageResource(wide ? R.drawable.inventory_tackle_wide_transparent : R.drawable.inventory_tackle_transparent);
    }

    //---------------------------------//
    public final ImageView img_back;
}
