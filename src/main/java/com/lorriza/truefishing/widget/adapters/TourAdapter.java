/*
 * Lists tours in fish_prices_item rows, putting the tour type name in the name view and the
 * location in the price view. A row turns green when its id matches the current tour id read from
 * the activity's props, and grey otherwise. The caller supplies ids in parallel with the tours,
 * getItemId returns them, and clear empties both.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.collection.MutableIntList;

import com.lorriza.truefishing.ActTours;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Tour;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class TourAdapter extends ArrayAdapter<Tour> {
    public final List names;
    public final String[] locs;
    public final int grey;
    public final int green;
    /**
     * Captured once, so later changes to the current tour need a new adapter.
     */
    public final int tour_id;
    /**
     * Shared with the caller; entry i is the id of the tour at position i.
     */
    public final MutableIntList ids;

    public TourAdapter(ActTours dialog, ArrayList tours, MutableIntList ids) {
        super(dialog, R.layout.fish_prices_item, tours);
        this.ids = ids;
        names = ArraysKt.dropLast(dialog.getResources().getStringArray(R.array.tour_names), 1);
        locs = dialog.getResources().getStringArray(R.array.loc_names);
        grey = dialog.getColor(R.color.grey);
        green = dialog.getColor(R.color.green);
        tour_id = dialog.getProps().tourID;
    }

    @Override
    public final void clear() {
        super.clear();
        // Clearing ids as well keeps positions aligned with the tour list.
        ids.clear();
    }

    @Override
    public final long getItemId(int position) { return ids.get(position); }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = (convertView != null) ? convertView : View.inflate(getContext(), R.layout.fish_prices_item, null);
        Tour tour = getItem(position);
        TextView name = view.findViewById(R.id.name);
        TextView price = view.findViewById(R.id.price);
        // tour.type is 1-based against the names list, whose last entry was dropped.
        name.setText((CharSequence)names.get(tour.type - 1));
        price.setText(locs[tour.loc]);
        // With tour_id 7, only the row whose id is 7 is green.
        int col = (ids.get(position) == tour_id) ? green : grey;
        name.setTextColor(col);
        price.setTextColor(col);
        return view;
    }

}
