/*
 * Renders fish offered for sale in fish_sale_item rows, showing name, weight and price all in the
 * fish's own colour. The activity passed in is kept to inflate rows and to resolve strings and
 * colours.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActFishSale;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Fish;
import com.lorriza.truefishing.widget.models.FishSaleItem;

import java.util.ArrayList;

public final class FishSaleItemAdapter extends ArrayAdapter<FishSaleItem> {
    public final ActFishSale context;

    public FishSaleItemAdapter(ActFishSale context, ArrayList<FishSaleItem> items) {
        super(context, R.layout.fish_sale_item, items);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ActFishSale context = this.context;
        if (convertView == null)
            convertView = context.getLayoutInflater().inflate(R.layout.fish_sale_item, null);

        TextView name = convertView.findViewById(R.id.name);
        TextView weight = convertView.findViewById(R.id.weight);
        TextView price = convertView.findViewById(R.id.price);

        FishSaleItem item = getItem(position);
        Fish fish = item.fish;
        int price_val = item.price;

        name.setText(fish.name);
        weight.setText(fish.formattedWeight);
        // Bait fish get an asterisk after the price; e.g. 40 becomes "40*" before it is put into
        // the r string.
        price.setText(context.getString(R.string.r, (fish.bait ? price_val + "*" : Integer.toString(price_val))));

        int color = fish.getColor(false);
        // A return of 0 from getColor(false) means there is no colour resource, so grey is used;
        // any other value is a resource id resolved below.
        if (color == 0)
            color = R.color.grey;
        color = context.getColor(color);
        name.setTextColor(color);
        weight.setTextColor(color);
        price.setTextColor(color);

        return convertView;
    }
}
