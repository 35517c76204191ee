/*
 * Spinner adapter that pairs each displayed name with an integer id and reports that id by
 * position.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class FishSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Kept parallel to the adapter's items by position.
	 */
	private ArrayList<Integer> ids;
	
	public FishSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item, android.R.id.text1);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ids = new ArrayList<Integer>();
	}
	
	/**
	 * Use this overload to keep ids aligned; the inherited add(String) appends no id, and
	 * getItemId would then return the wrong one.
	 */
	public void add(String name, int id) {
		add(name);
		ids.add(id);
	}
	
	@Override
	public void clear() {
		super.clear();
		ids.clear();
	}
	
	@Override
	public long getItemId(int position) {
		return ids.get(position);
	}
}
