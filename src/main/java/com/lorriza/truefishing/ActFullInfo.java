/*
 * Shows the details of one record, passed as the Parcelable extra "record", with its place taken
 * from a separate int extra that defaults to 0. onPostCreate sets the layout and writes each field
 * into its own text view: fish, player, place, weight, bait, location, depth and time.
 */
package com.lorriza.truefishing;

import android.widget.TextView;

import com.lorriza.truefishing.web.models.Record;

public class ActFullInfo extends BaseActivity {

	@Override
	public void onPostCreate() {
		setContentView(R.layout.or_full_info);
        
        Record record = getIntent().getParcelableExtra("record");
        
        ((TextView) findViewById(R.id.or_full_info_vid)).setText(record.fish);
		((TextView) findViewById(R.id.or_full_info_nick)).setText(getString(R.string.player) + record.nick);
		((TextView) findViewById(R.id.or_full_info_place)).setText(getString(R.string.place, getIntent().getIntExtra("place", 0)));
		((TextView) findViewById(R.id.or_full_info_weight)).setText(getString(R.string.weight) + GameEngine.getWeight(this, record.weight));
		((TextView) findViewById(R.id.or_full_info_nazh)).setText(getString(R.string.bait) + record.bait);
		// record.loc is sent 1-based (ActLocation), so loc_names takes it minus one.
		String[] locNames = getResources().getStringArray(R.array.loc_names);
		((TextView) findViewById(R.id.or_full_info_loc)).setText(getString(R.string.loc, locNames[record.loc - 1]));
		((TextView) findViewById(R.id.or_full_info_depth)).setText(getString(R.string.depth, record.depth));
		((TextView) findViewById(R.id.or_full_info_time)).setText(getString(R.string.or_time) + record.time);
	}
}
