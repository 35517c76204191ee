/*
 * Renders clan shop entries in a list. The base ArrayAdapter inflates quest_shop_item and puts
 * each item's text into the name view. getView then colours the name red for blocked items and
 * grey otherwise, and fills in the remaining count and the ticket price. Both colours are resolved
 * once in the constructor.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActClanShop;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;
import com.lorriza.truefishing.web.models.ClanShopItem;

import java.util.List;

public final class ClanShopItemAdapter extends ArrayAdapter<ClanShopItem> {
    public final int grey, red;

    public ClanShopItemAdapter(ActClanShop context, List<ClanShopItem> items) {
        super(context, R.layout.quest_shop_item, R.id.name, items);
        grey = context.getColor(R.color.grey);
        red = context.getColor(R.color.red);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);

        ClanShopItem item = getItem(position);
        // Remaining stock is total minus count; e.g. total 10 and count 3 shows "7" followed by
        // the pcs suffix.
        int count = item.total - item.count;

        TextView name = convertView.findViewById(R.id.name);
        name.setTextColor(item.blocked ? red : grey);

        TextView quantity = convertView.findViewById(R.id.count);
        quantity.setText(count + getContext().getString(R.string.pcs));

        TextView price = convertView.findViewById(R.id.price);
        price.setText(HTML.getQuantity(getContext(), R.plurals.tickets, item.price));

        return convertView;
    }
}
