/*
 * Number picker for depths from 5 to 1000 in steps of 5. It shows each depth as a centimetre label
 * and maps between picker indices and depths.
 */
package com.lorriza.truefishing.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lorriza.truefishing.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class DepthNumberPicker extends NumberPicker {
    public final int[] values;

    public DepthNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 200 values: index 0 is 5 and index 199 is 1000.
        values = CollectionsKt.toIntArray(CollectionsKt.toList(RangesKt.step(new IntRange(5, 1000), 5)));
        setMaxValue(values.length - 1);
        setWrapSelectorWheel(false);

        ArrayList<String> depthValues = new ArrayList<>(values.length);
        for (int value : values)
            depthValues.add(context.getString(R.string.cm, String.valueOf(value)));
        setDisplayedValues(depthValues.toArray(new String[0]));

        setOnLongPressUpdateInterval(50);

        // show a numeric keyboard when the value is typed in
        try {
            // Reads NumberPicker's private input field by reflection; if that fails, the default
            // keyboard stays.
            Field mInputText = NumberPicker.class.getDeclaredField("mInputText");
            mInputText.setAccessible(true);

            EditText et = (EditText) mInputText.get(this);
            et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } catch (Exception ignored) {}
    }

    public int getDepthValue() {
        // Example: index 3 gives 20.
        return values[getValue()];
    }

    public void setDepthValue(int value) {
        // A depth not in the list, such as 12, gives index -1. Because wrapping is off,
        // NumberPicker clamps that to the minimum, which selects 5.
        setValue(ArraysKt.indexOf(values, value));
    }
}
