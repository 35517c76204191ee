package com.lorriza.truefishing.widget;

import android.content.Context;

import com.lorriza.truefishing.ActClanCreateEdit$$ExternalSyntheticLambda3;

import java.util.ArrayList;

/**
 * Holds the context, a color list and a listener for a color picker. columns starts at -1 and the
 * list starts empty.
 */
public final class ColorPicker {
    public ActClanCreateEdit$$ExternalSyntheticLambda3 listener;

    public int columns;

    public final Context context;
    public final ArrayList colors;

    public ColorPicker(Context context) {
        super();
        this.context = context;
        this.colors = new ArrayList();
        this.columns = -1;
    }
}
