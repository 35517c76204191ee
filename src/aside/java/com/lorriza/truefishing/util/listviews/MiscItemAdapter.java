/*
 * Binds a mixed list of FishItem rows whose money field picks one of two layouts. Value 0 gives a
 * single text row tinted by donateID. Value 1 gives a name/price pair from name and prop. The row
 * tag records which layout was used.
 */
package com.lorriza.truefishing.util.listviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.R;

import java.util.ArrayList;

public class MiscItemAdapter extends BaseAdapter {
	
    private final Context context;
    private ArrayList<FishItem> misc;
    
    public MiscItemAdapter(Context c, ArrayList<FishItem> m) {
    	misc = m;
    	context = c;
    }

	@Override
	public int getCount() {
		return misc.size();
	}

	@Override
	public FishItem getItem(int i) {
		return misc.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are not used; every row reports 0.
		return 0;
	}

	/**
	 * A fresh row is inflated on each call and the recycled view is ignored, so a row of one
	 * layout is never reused for the other.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		FishItem m = misc.get(pos);
		// Any money value other than 0 or 1 returns the passed view unchanged.
		switch (m.money) {
		case 0:
			v = LayoutInflater.from(context).inflate(R.layout.help_item, null);
			v.setTag(0);
			TextView h = (TextView)v.findViewById(R.id.help_captures);
			h.setText(m.name);
			Resources res = context.getResources();
			// Bronze, silver and gold tints apply to both the treasure and the key of that tier;
			// other ids keep the layout's default colour.
			if (m.donateID.equals("treasure_bronze") || m.donateID.equals("key_bronze"))
				h.setTextColor(res.getColor(R.color.bronze));
			if (m.donateID.equals("treasure_silver") || m.donateID.equals("key_silver"))
				h.setTextColor(res.getColor(R.color.silver));
			if (m.donateID.equals("treasure_gold") || m.donateID.equals("key_gold"))
				h.setTextColor(res.getColor(R.color.gold));
			break;
		case 1:
			v = LayoutInflater.from(context).inflate(R.layout.fishprices_item, null);
			v.setTag(1);
			((TextView)v.findViewById(R.id.fp_item_name)).setText(m.name);
			((TextView)v.findViewById(R.id.fp_item_price)).setText(m.prop);
			break;
		}
		return v;
	}

}
