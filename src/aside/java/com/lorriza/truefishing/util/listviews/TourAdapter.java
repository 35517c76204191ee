/*
 * Binds tournament rows showing the tour kind, the location and the player count. Kind and
 * location are looked up by number in string-array resources.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.models.Tour;

import java.util.ArrayList;

public class TourAdapter extends ArrayAdapter<Tour> {
    
	private final Context context;
    
	public TourAdapter(Context con, ArrayList<Tour> items) {
		super(con, R.layout.ot_item, items);
		context = con;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.ot_item, null);
		Tour item = getItem(position);
        ((TextView)v.findViewById(R.id.ot_item_vid)).setText(context.getResources().getStringArray(R.array.tour_names)[item.type - 1]);
        ((TextView)v.findViewById(R.id.ot_item_loc)).setText(context.getResources().getStringArray(R.array.loc_names)[item.loc - 1]);
        ((TextView)v.findViewById(R.id.ot_item_players)).setText(item.curplayers + " / " + item.players);
        return v;
    }
}
