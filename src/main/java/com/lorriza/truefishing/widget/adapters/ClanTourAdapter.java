/*
 * Renders clan tours into ot_item rows showing the tour type name, location name, start time and
 * player counts. Both name arrays are loaded once in the constructor and indexed from tour fields
 * in getView.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.ActClanTours;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.ClanTour;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class ClanTourAdapter extends ArrayAdapter<ClanTour> {
    public final List tour_names;
    public final String[] loc_names;

    public ClanTourAdapter(ActClanTours dialog, List tours) {
        super(dialog, R.layout.ot_item, tours);
        // The last tour name is dropped, and tour.type is 1-based, so type 1 maps to index 0.
        tour_names = ArraysKt.dropLast(dialog.getResources().getStringArray(R.array.tour_names), 1);
        loc_names = dialog.getResources().getStringArray(R.array.loc_names);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise a fresh ot_item view is inflated.
        View view = (convertView != null) ? convertView : View.inflate(getContext(), R.layout.ot_item, null);
        ClanTour tour = getItem(position);
        Calendar time = new GregorianCalendar();
        // startTime is in epoch milliseconds and is shown as 24-hour HH:MM in the device's default
        // time zone.
        time.setTimeInMillis(tour.startTime);
        ((TextView) view.findViewById(R.id.name)).setText((CharSequence)tour_names.get(tour.type - 1));
        ((TextView) view.findViewById(R.id.loc)).setText(loc_names[tour.loc_id]);
        ((TextView) view.findViewById(R.id.time)).setText(String.format("%tR", time));
        ((TextView) view.findViewById(R.id.players)).setText(tour.playersInfo.other + " / " + tour.players);
        // Players are shown as "other / players", for example "3 / 10".
        return view;
    }

}
