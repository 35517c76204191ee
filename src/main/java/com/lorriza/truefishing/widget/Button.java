package com.lorriza.truefishing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorriza.truefishing.R;

/**
 * Wooden button built from R.layout.button. Its text, click string and background size come from
 * XML attributes.
 */
public final class Button extends WoodButton {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.button);
        // Index 0 is read as the text, 1 as the string passed to setOnClickListener, and 2 as the
        // size variant.
        var a = context.obtainStyledAttributes(attrs, R.styleable.Button, 0,0);
        setOnClickListener(a.getString(1));

        getButton().setText(a.getText(0));
        ImageView iv = findViewById(R.id.img_back);

        // Size 0, also the default, picks the 1280 drawables, 1 picks the 640 ones, and any other
        // value the 425 ones.
        switch (a.getInt(2, 0)) {
            case 0:
                iv.setBackgroundResource(R.drawable.button_1280);
                iv.setImageResource(R.drawable.button_1280_transparent);
                break;
            case 1:
                iv.setBackgroundResource(R.drawable.button_640);
                iv.setImageResource(R.drawable.button_640_transparent);
                break;
            default:
                iv.setBackgroundResource(R.drawable.button_425);
                iv.setImageResource(R.drawable.button_425_transparent);
        }

        // The TypedArray must be recycled after the last read.
        a.recycle();
    }
}
