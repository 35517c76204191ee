/*
 * Adapts NazhItem rows into the nazh_item layout, showing the name, a property line and an image
 * taken from OBBHelper. When inv is false, the constructor loads every image up front. It chooses
 * nazh images unless the first item's prop_add is " %", in which case it uses spin images, so the
 * list must hold at least one item. In inv mode, getView fetches a nazh image on each call
 * instead.
 */
package com.lorriza.truefishing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.NazhItem;
import com.lorriza.truefishing.helpers.OBBHelper;

import java.util.List;

public class NazhItemAdapter extends ArrayAdapter<NazhItem> {
    private final boolean inv;
    /**
     * Only filled when inv is false, and indexed by row position, so it matches the list given to
     * the constructor.
     */
    private Bitmap[] imgs;
    private final OBBHelper obb;

    public NazhItemAdapter(@NonNull Context context, @NonNull List<NazhItem> items, boolean inv){
        super(context, R.layout.nazh_item, items);
        obb = OBBHelper.getInstance();

        this.inv = inv;

        if(!inv) {
            imgs = new Bitmap[items.size()];

            boolean nazh = !items.get(0).prop_add.equals(" %");

            for (int i = 0; i < items.size(); i++) {
                int id = items.get(i).imgid;
                imgs[i] = nazh ? obb.getNazhImage(id) : obb.getSpinImage(id);
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        if (row==null)
            row = LayoutInflater.from(getContext()).inflate(R.layout.nazh_item, null);

        TextView tname = row.findViewById(R.id.item_name), tprop = row.findViewById(R.id.item_prop);
        ImageView img = row.findViewById(R.id.item_img);

        NazhItem item = getItem(position);

        // A prop of 0 is shown as "1*" before the suffix, so prop 0 with prop_add " %" reads "1*
        // %".
        tname.setText(item.name); tprop.setText((item.prop==0 ? "1*" : item.prop) + item.prop_add);
        img.setImageBitmap(inv ? obb.getNazhImage(item.imgid) : imgs[position]);

        // Chosen items are drawn entirely in aqua, and all other items in white.
        int color = getContext().getResources().getColor(item.chosen ? R.color.aqua : R.color.white);
        tname.setTextColor(color); tprop.setTextColor(color);

        return row;
    }

    @Override
    public long getItemId(int position) { return getItem(position).id; }

}
