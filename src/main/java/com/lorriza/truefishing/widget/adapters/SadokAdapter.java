/*
 * Fills a list from FishItem objects, one row per item showing its name and prop value, tinted by
 * trophy status.
 */
package com.lorriza.truefishing.widget.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.models.FishItem;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class SadokAdapter extends ArrayAdapter<FishItem> {
    public final boolean smallText;

    public SadokAdapter(ActInventory act, ArrayList<FishItem> data) {
        super(act, R.layout.fish_prices_item, data);
        // Non-tablet devices get 12 sp text in every row.
        smallText = !act.getTablet();
    }

    @SuppressLint("InflateParams")
    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        // Reuses convertView when the list supplies one; otherwise a fresh row is inflated without
        // a parent.
        View row = convertView != null ?
                convertView :
                LayoutInflater.from(getContext()).inflate(R.layout.fish_prices_item, null);

        FishItem rowItem = getItem(position);
        TextView txtName = row.findViewById(R.id.name);
        TextView txtPrice = row.findViewById(R.id.price);

        txtName.setText(rowItem.name);
        txtPrice.setText(rowItem.prop);

        if (smallText) {
            txtName.setTextSize(12);
            txtPrice.setTextSize(12);
        }

        // Valuable trophy wins over trophy: an item with both flags is blue, one with trophy only
        // is green, and one with neither is grey.
        int color = getContext().getColor(
                rowItem.valuable_trophy ? R.color.blue :
                rowItem.trophy ? R.color.green : R.color.grey
        );
        txtName.setTextColor(color);
        txtPrice.setTextColor(color);

        return row;
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id rather than its position, so each id stays tied to its fish.
        return getItem(position).id;
    }
}
