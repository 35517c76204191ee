/*
 * Shows one online tournament, fetched by id from the web API, and lets the player register for it
 * or switch to it from another tournament. onCreate binds the four text views. loadInfo fetches
 * the Tour on a background task and, on success, stores it and calls fill to render the tour's
 * type, location, conditions, start time and prizes. The tour field is set only when the fetch
 * finishes, so accept and cancel depend on a loaded tour. The registration state is read from
 * props.onlinetourID, with -1 treated as no current registration.
 */
package com.lorriza.truefishing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.api.web.Tours;
import com.lorriza.truefishing.api.web.models.Tour;
import com.lorriza.truefishing.helpers.DBHelper;
import com.lorriza.truefishing.util.AsyncTask;
import com.lorriza.truefishing.util.Dialogs;

import java.util.GregorianCalendar;

public class ActOnlineTourDescr extends BaseActTourDescr {

	private Tour tour;
	
    /**
     * For tour types 3, 4, 5 and 7 only, the fish name is looked up by tour.vid in the local fishs
     * table, using the column for the app language (names_ plus lang); other types pass an empty
     * name. Type and loc are 1-based indices into the string arrays, so type 3 picks
     * tour_names[2].
     */
    private void fill() {
    	String fishName = "";
    	if (tour.type == 3 || tour.type == 4 || tour.type == 5 || tour.type == 7) {
    		DBHelper dbh = new DBHelper(this, "fishDB.db");
    		SQLiteDatabase mDb = dbh.getWritableDatabase();
    		Cursor cursor = mDb.query("fishs", null, "id = ?", new String[] {String.valueOf(tour.vid)}, null, null, null);
    		if (cursor.moveToFirst()) {
    			int idColIndex = cursor.getColumnIndex("names_"+AppInit.getInstance().lang);
    			fishName = cursor.getString(idColIndex);
    		}
    		cursor.close(); mDb.close();
    	}

    	tname.setText(getString(R.string.tour_type, getResources().getStringArray(R.array.tour_names)[tour.type - 1]));
    	tloc.setText(getString(R.string.tour_on_loc, getResources().getStringArray(R.array.loc_names)[tour.loc - 1]));
    	setConditions(tour.type, fishName, tour.tweight);
        
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(tour.start_time);
        // tour_start_at gets the same calendar as three format arguments; start_time is epoch
        // milliseconds, as setTimeInMillis expects.
        tcond.append(getString(R.string.tour_start_at, calendar, calendar, calendar));
        
        // Prize lines are appended for first, second and third place, in that order.
        appendNagr(tour.first, R.string.tour_first_place);
        appendNagr(tour.second, R.string.tour_second_place);
        appendNagr(tour.third, R.string.tour_third_place);
	}
	
	/**
	 * Calls the base class accept with a null view, which skips this class's override and its
	 * registration dialogs.
	 */
	public void accept() {
		super.accept(null);
	}
	
	@Override
	public void accept(View view) {
		// Any running tour is interrupted first. Already registered here gives an error toast and
		// closes; -1 shows only the register dialog; registered elsewhere shows an unregister
		// dialog for the old id (with an extra false argument) and then a register dialog for this
		// tour.
		interruptTour();
		if (props.onlinetourID == tour.id) {
			Toast.makeText(this, R.string.tour_toast_err, Toast.LENGTH_LONG).show();
			finish();
		} else if (props.onlinetourID == -1) {
			Dialogs.showRegUnregTourDlg(this, tour.id, props.online_nick, "register");
		} else {
			Dialogs.showRegUnregTourDlg(this, props.onlinetourID, props.online_nick, "unregister", false);
			Dialogs.showRegUnregTourDlg(this, tour.id, props.online_nick, "register");
		}
	}
	
	@Override
	public void cancel(View view) {
		// When registered for this tour, cancel offers to unregister; otherwise it just closes.
		if (props.onlinetourID == tour.id)
			Dialogs.showRegUnregTourDlg(this, tour.id, props.online_nick, "unregister");
		else finish();
	}
	
	/**
	 * On true, runs the base accept with a null view; on false, does nothing.
	 */
	public void cancel(boolean ok) {
		if (ok) super.accept(null);
	}

	@Override
	protected void loadInfo() {
		// The loading view is hidden only on success, because a failed load closes the activity.
		findViewById(R.id.ot_descr_loading).setVisibility(View.VISIBLE);
		new AsyncTask<Void,Void,Tour>() {
			
			@Override
			protected Tour doInBackground(Void... params) {
				// A missing id extra becomes 0; a null result from Tours.getTour leads to the
				// error toast and finish.
				return Tours.getTour(getIntent().getIntExtra("id", 0));
			}
			
			@Override
			protected void onPostExecute(Tour result) {
				tour = result;
				if (tour != null) {
			    		findViewById(R.id.ot_descr_loading).setVisibility(View.GONE);
					fill();
				} else {
					Toast.makeText(ActOnlineTourDescr.this, R.string.tour_online_error_loadinfo, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}.execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ot_descr);
		tname = (TextView) findViewById(R.id.ot_descr_name);
		tloc = (TextView) findViewById(R.id.ot_descr_loc);
		tcond = (TextView) findViewById(R.id.ot_descr_cond);
		tnagr = (TextView) findViewById(R.id.ot_descr_nagrads);
	}
}
