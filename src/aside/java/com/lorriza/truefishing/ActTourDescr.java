/*
 * Shows an offline tour's description, read from a JSON file in the app's files folder, and lets
 * the player sign up for it or withdraw. The tour_id extra is zero-based, while props.tourID and
 * the file name both use tour_id + 1. The views are bound in onCreate, before the base class calls
 * loadInfo from onStart. accept and cancel change props first and then hand off to the base
 * versions, which show a toast and close the screen.
 */
package com.lorriza.truefishing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.classes.Tour;
import com.lorriza.truefishing.util.Dialogs;

public class ActTourDescr extends BaseActTourDescr {
    private int tour_id;
    
    @Override
    public void accept(View view) {
        // The player is already signed up for this tour, so signing up again is refused.
        if (props.tourID == tour_id + 1) {
            Toast.makeText(this, R.string.tour_toast_err, Toast.LENGTH_LONG).show();
            finish();
        } else if (props.onlinetourID == -1) {
            interruptTour();
            props.tourID = tour_id + 1;
            super.accept(view);
        } else {
            Toast.makeText(this, R.string.tour_toast_err_online, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    @Override
    public void cancel(View view) {
        if (props.tourID == tour_id + 1) {
            interruptTour();
            super.cancel(view);
        } else
            finish();
    }
    
    @Override
    protected void loadInfo() {
        // For example, tour_id 2 reads tours/3.json. A null result means the file could not be
        // loaded.
        Tour tour = Tour.fromJSON(getFilesDir() + "/tours/" + (tour_id + 1) + ".json");
        
        if (tour != null) {
            String fname = "";

            // Tour types that are bound to a specific fish species
            switch (tour.type) {
            case 3:
            case 4:
            case 5:
            case 7:
                fname = Gameplay.getFishNameByID(tour.vid);
                break;
            }

            // tour.type and tour.loc are one-based indices into the string arrays, so type 3 picks
            // tour_names[2].
            tname.setText(getString(R.string.tour_type, getResources().getStringArray(R.array.tour_names)[tour.type - 1]));
            tloc.setText(getString(R.string.tour_on_loc, getResources().getStringArray(R.array.loc_names)[tour.loc - 1]));
        
            setConditions(tour.type, fname, tour.Tweight);
        
            // beginT 0, 1 and 2 choose one of three start-time lines, and any other value adds
            // none.
            if (tour.beginT == 0)
                tcond.append(getString(R.string.tour_start_6));
            if (tour.beginT == 1)
                tcond.append(getString(R.string.tour_start_12));
            if (tour.beginT == 2)
                tcond.append(getString(R.string.tour_start_18));            
        
            appendNagr(tour.first, R.string.tour_first_place);
            appendNagr(tour.second, R.string.tour_second_place);
            appendNagr(tour.third, R.string.tour_third_place);
        } else
            Dialogs.showErrorDlg(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_descr);
        
        // With no extra, 0 is used, which loads tours/1.json.
        tour_id = getIntent().getIntExtra("tour_id", 0);
        
        tname = (TextView)findViewById(R.id.tour_descr_name);
        tloc = (TextView)findViewById(R.id.tour_descr_loc);
        tcond = (TextView)findViewById(R.id.tour_descr_cond);
        tnagr = (TextView)findViewById(R.id.tour_descr_nagrads);
    }
}
