package com.lorriza.truefishing.widget;

import android.app.AlertDialog;
import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.widget.adapters.ColorInfoAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds the context, a color list and a listener for a color picker. columns starts at -1 and the
 * list starts empty.
 */
public final class ColorPicker {
    /** Gets the picked color. */
    public Function1<Integer, Unit> listener;

    public int columns;

    public final Context context;
    public final ArrayList<ColorInfo> colors;

    public ColorPicker(Context context) {
        super();
        this.context = context;
        this.colors = new ArrayList<>();
        this.columns = -1;
    }

    /**
     * Shows the colors in a dialog, columns to a row (one while columns is unset). Picking one
     * closes the dialog and passes its color to listener.
     */
    public void show() {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, Math.max(columns, 1)));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(rv).create();
        rv.setAdapter(new ColorInfoAdapter(colors, position -> {
            dialog.dismiss();
            if (listener != null) listener.invoke(colors.get(position).color);
            return Unit.INSTANCE;
        }));
        dialog.show();
    }

    /**
     * A color entry with a checked flag, whose equality and hash depend only on the color.
     */
    public static final class ColorInfo {
        public final int color;
        public final boolean checked;

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ColorInfo) {
                    // checked is ignored, so two entries with the same color are equal whatever
                    // their flags, and list lookups by equals match on color alone.
                    if (this.color == ((ColorInfo) other).color) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public final int hashCode() {
            // The color int itself is the hash, which keeps it consistent with equals.
            return this.color;
        }

        public ColorInfo(int color, boolean checked) {
            super();
            this.color = color;
            this.checked = checked;
        }
    }
}
