/*
 * Binds quest rows showing the quest name and a status icon, reusing recycled views when given.
 * The status value is passed to the shared OBBHelper instance, which supplies the bitmap.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.helpers.OBBHelper;

import java.util.ArrayList;

public class QuestItemAdapter extends ArrayAdapter<QuestItem> {
    
	private final OBBHelper obb = OBBHelper.getInstance();
    private Context c;
    
	public QuestItemAdapter(Context con, ArrayList<QuestItem> items) {
		super(con, R.layout.quest_item, items);
		c = con;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) v = LayoutInflater.from(c).inflate(R.layout.quest_item, null);
		QuestItem item = getItem(position);
		((TextView)v.findViewById(R.id.q_name)).setText(item.name);
		((ImageView)v.findViewById(R.id.q_stat)).setImageBitmap(obb.getQuestImage(item.status));
		// The row's tag holds the quest id.
		v.setTag(item.id);
		return v;
	}
}
