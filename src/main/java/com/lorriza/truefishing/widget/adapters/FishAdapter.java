/*
 * Lists fish with name and formatted weight in fish_prices_item rows, colouring both by rarity:
 * blue for valuable trophies, green for other trophies, grey otherwise. Rows switch to 12sp text
 * when shown in the inventory screen on a non-tablet.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Fish;

import java.util.ArrayList;

public final class FishAdapter extends ArrayAdapter<Fish> {
    public final boolean smallText;

    public FishAdapter(BaseActivity context, ArrayList<Fish> items) {
        super(context, R.layout.fish_prices_item, items);

        // Decided once per adapter; other activities and tablets keep the layout's text size.
        smallText = context instanceof ActInventory && !context.getTablet();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.fish_prices_item, null);
        }

        Fish item = getItem(position);

        TextView text = convertView.findViewById(R.id.name);
        TextView text1 = convertView.findViewById(R.id.price);
        text.setText(item.name);
        text1.setText(item.formattedWeight);
        if(smallText) {
            text.setTextSize(12);
            text1.setTextSize(12);
        }

        int color;
        // valuableTrophy is checked first, so a fish flagged as both kinds of trophy shows blue.
        if (item.valuableTrophy) color = R.color.blue;
        else if (item.trophy) color = R.color.green;
        else color = R.color.grey;
        color = getContext().getColor(color);
        text.setTextColor(color);
        text1.setTextColor(color);

        return convertView;
    }
}
