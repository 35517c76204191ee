/*
 * Lists online tournaments with type name, location, start time and player count. The one whose id
 * matches the player's current online tour is green and the others grey. The name tables and the
 * current tour id are captured in the constructor, so they reflect the state when the adapter was
 * created.
 */
package com.lorriza.truefishing.widget.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActOnlineTours;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.OnlineTour;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class OnlineTourAdapter extends ArrayAdapter<OnlineTour> {
    public final int grey, green;
    public final long tour_id;
    public final List<String> tour_names;
    public final String[] loc_names;

    public OnlineTourAdapter(ActOnlineTours context, List<OnlineTour> items) {
        super(context, R.layout.ot_item, items);
        // The last tour_names entry is dropped, leaving the names indexed by tour type minus one.
        tour_names = ArraysKt.dropLast(context.getResources().getStringArray(R.array.tour_names), 1);
        loc_names = context.getResources().getStringArray(R.array.loc_names);

        tour_id = context.getProps().onlineTour.id;
        grey = context.getColor(R.color.grey);
        green = context.getColor(R.color.green);
    }

    @Override
    @SuppressLint("DefaultLocale")
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            Context context = getContext();
            convertView = View.inflate(context, R.layout.ot_item, null);
        }

        OnlineTour item = getItem(position);
        // Each row gets a new calendar to convert the startTime milliseconds for formatting; %tR
        // then gives 24-hour hours and minutes, e.g. 14:05.
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(item.startTime);

        TextView name = convertView.findViewById(R.id.name);
        TextView loc = convertView.findViewById(R.id.loc);
        TextView time = convertView.findViewById(R.id.time);
        TextView players = convertView.findViewById(R.id.players);

        // type is 1-based, so type 1 maps to index 0; loc_id indexes loc_names directly, without
        // reordering.
        name.setText(tour_names.get(item.type - 1));
        loc.setText(loc_names[item.loc_id]);
        time.setText(String.format("%tR", date));
        // Shows current players over the maximum, e.g. "3 / 8".
        players.setText(item.curplayers + " / " + item.players);

        int color;
        if (item.id == tour_id)
            color = green;
        else
            color = grey;
        name.setTextColor(color);
        loc.setTextColor(color);
        time.setTextColor(color);
        players.setTextColor(color);

        return convertView;
    }
}
