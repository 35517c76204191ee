/*
 * Binds FishItem rows into the fish_prices_item layout and styles each row's name and property
 * text by the item's trophy and donation fields. Each text view's original pixel size is stored in
 * a view tag the first time the view is bound. Every later bind restores that size before any 12sp
 * shrink, so recycled rows do not keep an earlier row's smaller text.
 */
package com.lorriza.truefishing.widget.adapters;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.models.FishItem;

import java.util.List;

public final class FishItemAdapter extends ArrayAdapter {

    public final BaseActivity context;
    public final boolean smallText;

    public FishItemAdapter(BaseActivity context, List data) {
        super(context, R.layout.fish_prices_item, data);
        this.context = context;
        // Shrinking for trophy rows applies only on non-tablet inventory screens.
        smallText = !context.tablet && context instanceof ActInventory;
    }

    @Override
    public long getItemId(int i) {
        FishItem item = (FishItem) getItem(i);
        // An empty id falls back to the row position. A non-numeric id makes parseLong throw
        // NumberFormatException.
        return item.id.isEmpty() ? i : Long.parseLong(item.id);
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        if (v == null) {
            v = context.getLayoutInflater().inflate(R.layout.fish_prices_item, null);
        }
        FishItem item = (FishItem) getItem(pos);
        TextView name = (TextView) v.findViewById(R.id.name), prop = (TextView) v.findViewById(R.id.price);
        // The name tag acts as the marker that both original sizes were already saved for this
        // view.
        if (name.getTag(R.id.name) == null) {
            name.setTag(R.id.name, name.getTextSize());
            prop.setTag(R.id.price, prop.getTextSize());
        }
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) name.getTag(R.id.name));
        prop.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) prop.getTag(R.id.price));

        name.setText(item.name);
        prop.setText(item.prop);

        // When both flags are set, valuable_trophy wins and the row is blue.
        if (item.trophy || item.valuable_trophy) {
            int color = ActivityCompat.getColor(context, item.valuable_trophy ? R.color.blue : R.color.green);
            name.setTextColor(color);
            prop.setTextColor(color);
            if (smallText) {
                name.setTextSize(12);
                prop.setTextSize(12);
            }
        } else if (item.donateID.isEmpty() || item.donateID.equals("null")) {
            int color = ActivityCompat.getColor(context, R.color.grey);
            name.setTextColor(color);
            prop.setTextColor(color);
            if (smallText || (!context.tablet && item.donateID.equals("null"))) {
                name.setTextSize(12);
                prop.setTextSize(12);
            }
        } else {
            int color = ActivityCompat.getColor(context, R.color.blue);
            name.setTextColor(color);
            prop.setTextColor(color);
            if (!context.tablet) {
                name.setTextSize(12);
                prop.setTextSize(12);
            }
        }
        return v;
    }
}
