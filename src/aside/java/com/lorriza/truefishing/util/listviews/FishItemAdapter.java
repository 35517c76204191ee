/*
 * Binds FishItem rows, showing name, property and money, tagging each row with its id or donate
 * id, and coloring and sizing the text by item kind.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;

import java.util.ArrayList;

public class FishItemAdapter extends ArrayAdapter<FishItem> {
	
	private final BaseActivity context;
	/**
	 * Pixel sizes read from the layout when a row is inflated, used to undo the smaller size
	 * applied to earlier items.
	 */
	private float nameTextSize;
	private float priceTextSize;
	
	public FishItemAdapter(BaseActivity context, ArrayList<FishItem> items) {
		super(context, R.layout.fishprices_item, items);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.fishprices_item, null);
			nameTextSize = ((TextView) v.findViewById(R.id.fp_item_name)).getTextSize();
			priceTextSize = ((TextView) v.findViewById(R.id.fp_item_price)).getTextSize();
		}
		
		FishItem item = getItem(position);
		
		TextView name = (TextView) v.findViewById(R.id.fp_item_name);
		TextView price = (TextView) v.findViewById(R.id.fp_item_price);
		TextView money = (TextView) v.findViewById(R.id.fp_item_money);
		
		// When id is empty, the tag falls back to donateID, which may itself be empty.
		if (item.id.equals(""))
			v.setTag(item.donateID);
		else
			v.setTag(item.id);
		
		name.setText(item.name);
		price.setText(item.prop);
		money.setText(String.valueOf(item.money));
		// Reset on every bind because a recycled row may have been shrunk to 12 by the item it
		// showed before.
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		price.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
		
		Resources res = context.getResources();
		
		// Priority: trophy gives green, a real donate id gives aquamarine, and anything else gives
		// white. The string "null" counts as no donate id, but it still gets the smaller text on
		// non-tablets.
		if (item.trophy) {
			name.setTextColor(res.getColor(R.color.green));
			price.setTextColor(res.getColor(R.color.green));
		} else if (!item.donateID.equals("") && !item.donateID.equals("null")) {
			name.setTextColor(res.getColor(R.color.aquamarine));
			price.setTextColor(res.getColor(R.color.aquamarine));
			if (!context.tablet) {
				name.setTextSize(12);
				price.setTextSize(12);
			}
		} else {
			name.setTextColor(res.getColor(R.color.white));
			price.setTextColor(res.getColor(R.color.white));
			if (!context.tablet && item.donateID.equals("null")) {
				name.setTextSize(12);
				price.setTextSize(12);
			}
		}
		return v;
	}
}
