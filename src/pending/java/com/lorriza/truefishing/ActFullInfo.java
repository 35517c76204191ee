package com.lorriza.truefishing;

import android.os.Bundle;
import android.widget.TextView;

import com.lorriza.truefishing.api.web.models.Record;

/**
 * Shows every field of one record, passed in through the "record" intent extra.
 */
public class ActFullInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.or_full_info);
        
        // If the extra is missing, record is null and the first field access throws.
        Record record = getIntent().getParcelableExtra("record");
        
        ((TextView) findViewById(R.id.or_full_info_vid)).setText(record.fish);
		((TextView) findViewById(R.id.or_full_info_nick)).setText(getString(R.string.player, record.user));
		((TextView) findViewById(R.id.or_full_info_place)).setText(getString(R.string.place, getIntent().getIntExtra("place", 0)));
		((TextView) findViewById(R.id.or_full_info_weight)).setText(getString(R.string.weight, GameEngine.getWeight(this, record.weight)));
		((TextView) findViewById(R.id.or_full_info_nazh)).setText(getString(R.string.bait, record.bait));
		// record.loc is used as a 0-based index here, unlike tour.loc in the tour screen, which is
		// 1-based.
		String[] locNames = getResources().getStringArray(R.array.loc_names);
		((TextView) findViewById(R.id.or_full_info_loc)).setText(getString(R.string.loc, locNames[record.loc]));
		((TextView) findViewById(R.id.or_full_info_depth)).setText(getString(R.string.depth, record.depth));
		((TextView) findViewById(R.id.or_full_info_time)).setText(getString(R.string.or_time, record.time));
	}
}
