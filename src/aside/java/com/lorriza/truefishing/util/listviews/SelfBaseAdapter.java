/*
 * Binds MagazItem rows into help_item, showing the name and writing the id into a for_id text. The
 * type string from the constructor chooses which items are highlighted green. Comparisons use
 * quest ids from the GameEngine singleton.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;

import java.util.ArrayList;

public class SelfBaseAdapter extends ArrayAdapter<MagazItem> {
    
	/**
	 * The engine is fetched once; its add_quest and del_quest are read at each bind.
	 */
	private final GameEngine props = GameEngine.getInstance();
	private final BaseActivity context;
    private String type;
    
	public SelfBaseAdapter(BaseActivity con, ArrayList<MagazItem> items, String t) {
		super(con, R.layout.help_item, items);
		context = con;
		type = t;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.help_item, null);
		TextView h = (TextView)v.findViewById(R.id.help_captures);
		Resources res = context.getResources();
		MagazItem item = getItem(position);
        h.setText(item.name);
        ((TextView)v.findViewById(R.id.for_id)).setText(item.id);
        // For enc, donate items are green. For add_fish and del_fish, the row whose id equals
        // add_quest or del_quest is green. The id is parsed only when the type matches and must
        // then be an integer. Every other case resets to white, clearing highlights from recycled
        // rows.
        if (type.equals("enc")) {
        	if(item.donate)
        		h.setTextColor(res.getColor(R.color.green));
        	else
        		h.setTextColor(res.getColor(R.color.white));
        } else if (type.equals("add_fish") && Integer.parseInt(item.id) == props.add_quest) {
        	h.setTextColor(res.getColor(R.color.green));
        } else if (type.equals("del_fish") && Integer.parseInt(item.id) == props.del_quest) {
        	h.setTextColor(res.getColor(R.color.green));
        } else {
        	h.setTextColor(res.getColor(R.color.white));
        }
        return v;
    }
}
