/*
 * Fills a spinner with a string-array resource as its visible items and can keep a second string
 * array as matching values, looked up by the same position.
 */
package com.lorriza.truefishing.widget.adapters;

import android.widget.ArrayAdapter;

import com.lorriza.truefishing.BaseActCreate;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;

import java.util.Arrays;

public class SpinnerAdapter extends ArrayAdapter {
    public String[] values;

    public SpinnerAdapter(BaseActivity baseActivity, boolean z) {
        // true picks the spinner_right row layout and false picks spinner; either way the text
        // goes into android.R.id.text1.
        super(baseActivity, z ? R.layout.spinner_right : R.layout.spinner, android.R.id.text1);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public SpinnerAdapter(BaseActCreate baseActCreate, int i) {
        this(baseActCreate, i, 0, true);
    }

    public SpinnerAdapter(BaseActivity baseActivity, int i, int i2, boolean z) {
        this(baseActivity, z);

        String res_array[] = baseActivity.getResources().getStringArray(i);
        addAll(Arrays.copyOf(res_array, res_array.length));

        // With i2 of 0, values stays null, as it always does through the BaseActCreate
        // constructor, which also always uses the right-hand layout.
        if (i2 != 0) {
            values = baseActivity.getResources().getStringArray(i2);
        }
    }
}
