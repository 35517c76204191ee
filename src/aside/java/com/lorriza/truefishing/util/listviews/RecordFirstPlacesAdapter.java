/*
 * Lists record holders per fish, starting empty and filled through add. A record flagged empty
 * shows only the fish name and a no-record view. Others show the user and a weight formatted by
 * GameEngine.getWeight.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.models.Record;

import java.util.ArrayList;

public class RecordFirstPlacesAdapter extends ArrayAdapter<Record> {
    
	private final Context context;
    
	public RecordFirstPlacesAdapter(Context con) {
		super(con, R.layout.or_item, new ArrayList<Record>());
		context = con;
	}
	
	/**
	 * Appends each record through ArrayAdapter.add, keeping the given order.
	 */
	public void add(ArrayList<Record> items) {
		for(Record r : items) {
			add(r);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.or_item, null);
		Record item = getItem(position);
        ((TextView)v.findViewById(R.id.or_item_vid)).setText(item.fish);
        if (item.isEmpty) {
        	v.findViewById(R.id.or_no_record).setVisibility(View.VISIBLE);
        	v.findViewById(R.id.or_item_ll).setVisibility(View.GONE);
        } else {
        	((TextView)v.findViewById(R.id.or_item_nick)).setText(item.user);
        	((TextView)v.findViewById(R.id.or_item_weight)).setText(GameEngine.getWeight(context, item.weight));
        	// Both visibilities are set in each branch because a recycled row may come from the
        	// other case.
        	v.findViewById(R.id.or_no_record).setVisibility(View.GONE);
        	v.findViewById(R.id.or_item_ll).setVisibility(View.VISIBLE);
        }
        return v;
    }
}
