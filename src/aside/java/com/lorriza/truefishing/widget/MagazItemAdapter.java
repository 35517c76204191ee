/*
 * Adapts MagazItem rows into the magaz_item layout for the hosting BaseActivity, and the host sets
 * the display mode. If the host is ActInventory, its selected tab decides between inventory mode
 * (inv) and "prikorm" mode. In landscape, rows use the thin background only on ActMagaz or
 * ActFishPrices, and the three-argument constructor's thin flag overrides that. getView colours
 * the text from these flags, and getItemId returns either the parsed item id or the row position.
 */
package com.lorriza.truefishing.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.ActFishPrices;
import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.ActMagaz;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.models.MagazItem;

import java.util.List;

public class MagazItemAdapter extends ArrayAdapter<MagazItem> {
    private final BaseActivity context;
    /**
     * prikorm is true only for ActInventory on the "prikorm" tab, and inv is true for ActInventory
     * on any other tab, so the two are never both true.
     */
    private boolean inv, thin, prikorm=false;

    public MagazItemAdapter(@NonNull BaseActivity context, @NonNull List<MagazItem> items, boolean thin){
        // thin is assigned after the delegated constructor runs, so the caller's value replaces
        // the landscape-based choice.
        this(context, items); this.thin = thin;
    }

    public MagazItemAdapter(@NonNull BaseActivity context, @NonNull List<MagazItem> items){
        super(context, R.layout.magaz_item, items);
        this.context = context;

        if(context instanceof ActInventory)
            inv = !(prikorm = ((ActInventory)context).getSelectedTab().equals("prikorm"));
        // Runs after the inventory check and, in landscape, sets thin to false for any host other
        // than ActMagaz or ActFishPrices.
        if(context.landscape()) thin = (context instanceof ActMagaz || context instanceof ActFishPrices);
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        if (row==null)
            row = context.getLayoutInflater().inflate(R.layout.magaz_item, null);

        // The thin drawable is set only when thin is true, and thin is fixed for the adapter's
        // lifetime.
        if(thin) ((ImageView) row.findViewById(R.id.magaz_item)).setImageResource(R.drawable.magaz_item_thin);

        TextView tname = row.findViewById(R.id.item_name), tprop = row.findViewById(R.id.item_prop),
                tprice = row.findViewById(R.id.item_price);

        MagazItem item = getItem(position);

        tname.setText(item.name); tprop.setText(item.prop); tprice.setText(item.price);
        if(item.donate){
            int aqua = context.getColorInt(R.color.aqua);
            tname.setTextColor(aqua); tprop.setTextColor(aqua); tprice.setTextColor(aqua);
        }else{
            // In inventory mode the price text must start with an integer followed by a space, and
            // that number picks the price colour. A price starting "35 " gives orange, over 40
            // gives green, and 20 or below gives red. Outside inventory mode the price is white.
            int default_tcolor = inv ? Integer.parseInt(item.price.substring(0, item.price.indexOf(' '))) > 40 ?
                            R.color.green : Integer.parseInt(item.price.substring(0, item.price.indexOf(' '))) > 20 ?
                            R.color.orange : R.color.red : R.color.white;
            tname.setTextColor(context.getColorInt(R.color.white));
            tprop.setTextColor(context.getColorInt(R.color.white));
            tprice.setTextColor(context.getColorInt(default_tcolor));
        }

        return row;
    }

    @Override
    public long getItemId(int position) {
        // In both inventory and prikorm modes the item's id string must parse as a long.
        return inv || prikorm ? Long.parseLong(getItem(position).id): position;
    }

}
