/*
 * Binds quest items to achievement rows, showing the name and an image chosen by status, and tags
 * each row with the item id.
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

public class AchievItemAdapter extends ArrayAdapter<QuestItem> {
	
	private Context context;
	private final OBBHelper obb = OBBHelper.getInstance();
	
	public AchievItemAdapter(Context context, ArrayList<QuestItem> items) {
		super(context, R.layout.achiev_item, items);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A recycled row is reused as is, and only its text, image and tag are replaced.
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.achiev_item, null);
		}
		
		QuestItem item = getItem(position);
		((TextView) v.findViewById(R.id.achiev_item_name)).setText(item.name);
		((ImageView) v.findViewById(R.id.achiev_item_img)).setImageBitmap(
				obb.getAchievImage(Integer.parseInt(item.status)));
		v.setTag(item.id);
		return v;
	}
}
