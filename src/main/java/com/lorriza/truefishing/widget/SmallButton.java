/*
 * Builds a wood button from R.layout.button_320 and fills it from XML attributes: the string at
 * index 1 goes to setOnClickListener, and the text at index 0 becomes the label.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorriza.truefishing.R;

public final class SmallButton extends WoodButton {

    public SmallButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.button_320);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmallButton, 0, 0);

        setOnClickListener(ta.getString(1));
        CharSequence text = ta.getText(0);
        // A missing label attribute becomes empty text instead of null.
        getButton().setText(text == null ? "" : text);

        ta.recycle();
    }
}
