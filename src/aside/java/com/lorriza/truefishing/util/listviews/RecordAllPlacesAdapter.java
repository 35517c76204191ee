/*
 * Fills list rows from records, each showing a user, a 1-based place with an ordinal suffix and a
 * weight formatted by GameEngine; the row position alone sets the place.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.models.Record;

import java.util.ArrayList;

public class RecordAllPlacesAdapter extends ArrayAdapter<Record> {
    
	private final Context context;
    
	public RecordAllPlacesAdapter(Context con) {
		// Starts from an empty mutable list so records can be appended later.
		super(con, R.layout.or_item, new ArrayList<Record>());
		context = con;
	}
	
	/**
	 * English ordinal suffix for a 1-based place: 1 gives "st", 11 gives "th", 22 gives "nd" and
	 * 23 gives "rd". Russian gets an empty suffix.
	 */
	private String getPlace(int i) {
        if (AppInit.getInstance().lang.equals("ru")) return getPlace(i, "");
        // For 111 the text ends in "1" but 111 % 100 is 11, so st is false and "th" follows; 101
        // gives "st".
        boolean st = String.valueOf(i).endsWith("1") && i % 100 != 11;
        boolean nd = String.valueOf(i).endsWith("2") && i % 100 != 12;
        boolean rd = String.valueOf(i).endsWith("3") && i % 100 != 13;
        return st ? getPlace(i, "st") : (nd ? getPlace(i, "nd") : (rd ? getPlace(i, "rd") : getPlace(i, "th")));
    }
	
	private String getPlace(int i, String n) {
		// The number and suffix are passed as format arguments to or_place.
		return context.getString(R.string.or_place, i, n);
	}
	
	/**
	 * Records are appended in the given order, so list order decides the place shown.
	 */
	public void add(ArrayList<Record> items) {
		for(Record r : items) {
			add(r);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused; inflation happens only when none is given.
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.or_item, null);
		Record item = getItem(position);
        ((TextView)v.findViewById(R.id.or_item_vid)).setText(item.user);
        ((TextView)v.findViewById(R.id.or_item_nick)).setText(getPlace(position + 1));
        ((TextView)v.findViewById(R.id.or_item_weight)).setText(GameEngine.getWeight(context, item.weight));
        return v;
    }
}
