/*
 * Binds location rows in a chooser, showing an image, a blocked overlay and the remaining permit
 * time. Tapping the image opens the location when the permit and level allow it, and tapping the
 * time explains or offers payment for a permit. A row's position serves as the location id, both
 * for the permit file <position>.json and for the level checks. The chosen location is stored in
 * GameEngine.locID.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.helpers.OBBHelper;
import com.lorriza.truefishing.util.Dialogs;

import java.util.ArrayList;

public class LocItemAdapter extends ArrayAdapter<LocItem> {
	
	private final Context context;
	private final GameEngine props = GameEngine.getInstance();
	private final OBBHelper obb = OBBHelper.getInstance();
	private final String dir;
	/**
	 * Read once at construction; later changes are not seen by this adapter.
	 */
	private final boolean keyInstalled;
	
	public LocItemAdapter(Context context, ArrayList<LocItem> items) {
		super(context, R.layout.chooseloc_item, items);
		this.context = context;
		dir = context.getFilesDir() + "/permits/";
		keyInstalled = props.keyInstalled(context);
	}
	
	/**
	 * Opens when the time flag is true, or when the level check passes and the location is either
	 * 0 to 2 or the key is installed.
	 */
	private void check(int locid, boolean time) {
		if ((props.checkLevelforLoc(locid) && (locid < 3 || keyInstalled)) || time)
			openLocation(locid);
	}
	
	/**
	 * Returns 0, meaning no overlay, only when the level passes or time is -1 or positive, and
	 * also either the key is installed or locid is at most 2. For example, locid 4 without the key
	 * always gets the blocked image.
	 */
	private int getBlockedID(int locid, int time) {
		int res = R.drawable.choose_blocked;
		
		if (props.checkLevelforLoc(locid) || time == -1 || time > 0) {
			if (keyInstalled)
				res = 0;
			else if (locid <= 2)
				res = 0;
		}
		return res;
	}
	
	/**
	 * Truncates to the largest whole unit: 3000 gives 2 days, 90 gives 1 hour, and 45 gives 45
	 * minutes.
	 */
	public static String getDHM(Context context, int minutes) {
		String res;
		
		if (minutes >= 1440) {
			res = context.getString(R.string.d, (int) (minutes / 1440.0));
		} else if (minutes >= 60 && minutes < 1440) {
			res = context.getString(R.string.h, (int) (minutes / 60.0));
		} else {
			res = context.getString(R.string.min, minutes);
		}
		return res;
	}
	
	private void openLocation(int locid) {
		context.startActivity(new Intent(context, ActLocation.class));
		props.locID = locid;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.chooseloc_item, null);
		}
		
		final LocItem item = getItem(position);
		((ImageView) v.findViewById(R.id.chooseloc_blocked)).setImageResource(
				getBlockedID(item.img, item.time));
		
		ImageView img = (ImageView) v.findViewById(R.id.chooseloc_img);
		final TextView time = (TextView) v.findViewById(R.id.chooseloc_put);
		img.setImageBitmap(obb.getChooselocImage(item.img));
		
		if (item.time == -1)
			time.setText(context.getResources().getString(R.string.chooseloc_house));
		else
			time.setText(getDHM(context, item.time));

		img.setTag(position);
		time.setTag(position);
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(String.valueOf(v.getTag()));
				Permit permit = Permit.fromJSON(dir + position + ".json");
				
				// An expired permit (time 0 or negative, but not -1) blocks locations 3 and up,
				// and the message depends on whether the key is installed.
				if (permit.time != -1 && permit.time <= 0 && position >= 3) {
					Toast.makeText(context, 
							keyInstalled ? R.string.permit_pay : R.string.locs_full, Toast.LENGTH_LONG).show();
				} else {
					// b is false only when the row time is 0 or negative other than -1.
					boolean b = item.time != -1 && item.time <= 0 ? false : true;
					check(position, b);
				}
			}
		});
		
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				int itemTime = getItem(position).time;
				// Taps on the time do nothing for a blocked row.
				boolean b = getBlockedID(position, itemTime) == 0;
				
				if (b) {
					if (position > 2) {
						if (props.checkLevelforLoc(position)) {
							if (itemTime == -1) {
								Toast.makeText(context, R.string.chooseloc_have_house, Toast.LENGTH_LONG).show();
							} else {
								// The time view is passed to the pay dialog.
								Dialogs.showPermitPayDialog(context, position, null, time);
							}
						} else {
							Toast.makeText(context, R.string.permit_free, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, R.string.permit_free, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		return v;
	}
}
