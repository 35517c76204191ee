/*
 * Lists miscellaneous inventory items with two row layouts chosen by each item's sost. A sost of 0
 * gives a help_item header row with one coloured text; any other value gives a misc_item row with
 * name and properties. The view id records which layout a row holds, so getView reuses matching
 * views and inflates new ones for the rest. Backgrounds depend on the thin flag and the
 * orientation, and a text size picked in the constructor overrides the layout's when it is
 * non-zero.
 */
package com.lorriza.truefishing.widget.adapters;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.widget.models.MiscList;
import com.lorriza.truefishing.widget.models.StackableList;

public final class MiscItemAdapter extends StackableInventoryItemAdapter {
    public final BaseActivity context;
    public final boolean thin;
    public final float text_size;

    public MiscItemAdapter(BaseActivity context, MiscList items, boolean thinBackground) {
        super(items);
        this.context = context;
        thin = thinBackground;

        // Text size is in pixels: loc_text_size for the inventory on a phone, permit_text_size in
        // the location screen, otherwise 0, which keeps the layout sizes.
        float text_size = 0;
        if (context instanceof ActInventory && !context.getTablet()) {
            Resources res = context.getResources();
            text_size = res.getDimension(R.dimen.loc_text_size);
        } else if (context instanceof ActLocation) {
            Resources res = context.getResources();
            text_size = res.getDimension(R.dimen.permit_text_size);
        }
        this.text_size = text_size;
    }

    @Override
    public int getViewTypeCount() { return 2; }

    @Override
    public int getItemViewType(int position) { return (int) list.get(position).sost; }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        StackableList items = list;
        InventoryItem item = items.get(position);
        BaseActivity context = this.context;
        String name = items.getItemName(context, position);
        int type = (int) item.sost, resId = 0;

        // A recycled view is reused only if its id equals the item's type; e.g. a header view (id
        // 0) offered for a sost-1 item is dropped and misc_item is inflated instead.
        if (convertView == null || convertView.getId() != type) {
            if (type == 0) resId = R.layout.help_item;
            else resId = R.layout.misc_item;
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(resId, null);
            convertView.setId(type);
            resId = 0;

            // Headers get the header background when thin and the wide help background in
            // portrait, otherwise none; other rows get a thin background only when thin.
            if (type == 0) {
                if (thin) resId = R.drawable.header;
                else if (!context.getLandscape()) resId = R.drawable.help_item_wide;
            } else if (thin) {
                if (context.getLandscape()) resId = R.drawable.misc_item_thin_land;
                else resId = R.drawable.misc_item_thin;
            }
            if (resId != 0) { //если для этого типа нужен задний фон
                ImageView back = convertView.findViewById(R.id.img_back);
                back.setImageResource(resId);
            }
        }

        float text_size = this.text_size;
        if (convertView.getId() == 0) {
            TextView text = convertView.findViewById(R.id.text);
            text.setText(name);
            String type2 = item.type;
            // The header colour comes from the end of the item type, checked in the order bronze,
            // silver, gold, then an exact match on active, with grey for everything else.
            int color = context.getColor(type2.endsWith("bronze")? R.color.bronze :
                                         type2.endsWith("silver")? R.color.silver :
                                         type2.endsWith("gold")? R.color.gold :
                                         type2.equals("active")? R.color.green :  R.color.grey);
            text.setTextColor(color);
            if(text_size > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        } else {
            TextView text = convertView.findViewById(R.id.name);
            TextView text1 = convertView.findViewById(R.id.prop);
            text.setText(name);
            text1.setText(item.prop + " " + item.prop_add);
            if(text_size > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
                text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            }
        }

        return convertView;
    }
}
