/*
 * Gives tour description screens a default sign-up flow and the text builders they share. The
 * default accept and cancel only show a toast and close the screen, and subclasses call them after
 * updating props. setConditions writes the first part of tcond for a tour type, which subclasses
 * then extend, and appendNagr adds one prize per call to tnagr.
 */
package com.lorriza.truefishing;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.api.web.models.TourPrize;

public abstract class BaseActTourDescr extends BaseActDescr {
    protected TextView tloc;
    
    /**
     * Every default path ends the activity right after the toast.
     */
    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        finish();
    }
    
    @Override
    public void accept(View view) {
        showToast(R.string.tour_toast_signup);
    }

    /**
     * Adds the money and experience line, then at most one item line chosen by nagr.type, then a
     * newline. An unrecognised type adds only the money and experience. nagr must not be null.
     */
    protected void appendNagr(TourPrize nagr, int msg_id) {
        tnagr.append(getString(msg_id, nagr.money, nagr.exp));

        if (nagr.type.equals("ud"))
            tnagr.append(getString(R.string.tour_ud, nagr.name, nagr.value));
        if (nagr.type.equals("cat"))
            tnagr.append(getString(R.string.tour_cat, nagr.name, nagr.value));
        if (nagr.type.equals("les"))
            tnagr.append(getString(R.string.tour_leska, nagr.name, nagr.value));
        if (nagr.type.equals("modifier"))
            tnagr.append(getString(R.string.tour_mod, nagr.value));
        if (nagr.type.equals("repairkit"))
            tnagr.append(getString(R.string.tour_rem, nagr.value));
        if (nagr.type.equals("permit"))
            tnagr.append(getString(R.string.tour_permit, getResources().getStringArray(R.array.loc_names)[nagr.value]));
        
        tnagr.append("\n");
    }

    @Override
    public void cancel(View view) {
        showToast(R.string.tour_toast_signout);
    }

    /**
     * If a tour task is running, it is flagged as interrupted, cancelled and dropped, and
     * props.tourID is left unchanged. With no task, only props.tourID is reset to -1.
     */
    protected void interruptTour() {
        if (props.TC != null) {
            props.TC.interrupted = true;
            props.TC.cancel(true);
            props.TC = null;
        } else
            props.tourID = -1;
    }

    /**
     * setText clears the view first, so this must run before anything is appended to tcond. Types
     * 3, 4, 5 and 7 name the fish from fname. data is used only by type 5, as a weight, and by
     * type 6, as a number in the text. Other types leave tcond unchanged.
     */
    protected void setConditions(int type, String fname, int data) {
        switch (type) {
        case 2:
            tcond.setText(getString(R.string.tour_descr_weight));
            break;
        case 5:
            tcond.setText(getString(R.string.tour_descr));
            tcond.append(fname);
            tcond.append(getString(R.string.tour_descr_around, GameEngine.getWeight(this, data)));
            break;
        case 4:
            tcond.setText(getString(R.string.tour_descr));
            tcond.append(fname);
            tcond.append(getString(R.string.tour_descr_max));
            break;
        case 3:
            tcond.setText(getString(R.string.tour_descr));
            tcond.append(fname);
            tcond.append(getString(R.string.tour_descr_min));
            break;
        case 1:
            tcond.setText(getString(R.string.tour_descr_col));
            break;
        case 6:
            tcond.setText(getString(R.string.tour_descr_math, data));
            break;
        case 7:
            tcond.setText(getString(R.string.tour_descr));
            tcond.append(fname);
            tcond.append(getString(R.string.tour_descr_prof));
            break;
        }
    }
}
