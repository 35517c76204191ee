/*
 * Binds shop-style rows of MagazItem into the magaz_item layout, showing name, property and price
 * and reusing recycled views. Two modes come from the host activity. In thin mode the row gets a
 * narrower background image. In inventory mode the price is coloured by its leading number. Donate
 * items override both colourings with aquamarine on all three texts.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;

import java.util.ArrayList;

public class MagazItemAdapter extends ArrayAdapter<MagazItem> {
    
	private final BaseActivity context;
	private boolean thin = false;
	private boolean inv = false;
    
	public MagazItemAdapter(BaseActivity context, ArrayList<MagazItem> items) {
		super(context, R.layout.magaz_item, items);
		this.context = context;
		// The activity's class name relative to the app package picks the modes: ActInventory
		// turns on price grading, and only in landscape do ActMagaz or ActFishPrices select the
		// thin background.
		String cl = context.getLocalClassName();
		inv = cl.equals("ActInventory");
		if (context.landscape())
			thin = cl.equals("ActMagaz") || cl.equals("ActFishPrices");
	}
	
	public MagazItemAdapter(BaseActivity context, ArrayList<MagazItem> items, boolean thin) {
		this(context, items);
		// Runs after the name-based check, so an explicit flag replaces whatever thin value the
		// other constructor chose.
		this.thin = thin;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) v = LayoutInflater.from(context).inflate(R.layout.magaz_item, null);
        // Only thin rows change the background image; otherwise the layout's image is not touched
        // here.
        if (thin) ((ImageView)v.findViewById(R.id.magaz_lvitem)).setImageResource(R.drawable.magaz_thin_item);
        MagazItem item = getItem(position);
        v.setTag(item.id);
        TextView name = (TextView)v.findViewById(R.id.item_name);
        TextView prop = (TextView)v.findViewById(R.id.item_prop);
        TextView price = (TextView)v.findViewById(R.id.item_price);
        name.setText(item.name);
        prop.setText(item.prop);
        price.setText(item.price);
        Resources res = context.getResources();
        if(item.donate) {
        	name.setTextColor(res.getColor(R.color.aquamarine));
        	prop.setTextColor(res.getColor(R.color.aquamarine));
        	price.setTextColor(res.getColor(R.color.aquamarine));
        } else {
        	name.setTextColor(res.getColor(R.color.white));
        	prop.setTextColor(res.getColor(R.color.white));
        	if (inv) {
        		// In inventory mode the price text must begin with an integer before its first
        		// space. The thresholds are strict: a leading 45 is green, 30 orange, and 20 or
        		// less red.
        		int p = Integer.parseInt(item.price.split(" ")[0]);
        		if(p > 40) price.setTextColor(res.getColor(R.color.green));
        		else if(p > 20) price.setTextColor(res.getColor(R.color.orange));
        		else price.setTextColor(res.getColor(R.color.red));
        	} else {
        		price.setTextColor(res.getColor(R.color.white));
        	}
        }
        return v;
    }
	
}
