/*
 * Lists news entries with title, type and a day-and-month date. Entries dated after the last_news
 * time from the settings preferences are shown green, the rest grey. The threshold is read once
 * when the adapter is built, so a later change to the preference does not recolour existing rows.
 */
package com.lorriza.truefishing.widget.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActNews;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.NewsEntry;

import java.util.Calendar;
import java.util.List;

public final class NewsAdapter extends ArrayAdapter<NewsEntry> {
    public final int grey, green;
    public final long lastNews;

    public NewsAdapter(ActNews context, List<NewsEntry> items) {
        super(context, R.layout.or_all_item, items);
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        lastNews = prefs.getLong("last_news", 0);
        grey = context.getColor(R.color.grey);
        green = context.getColor(R.color.green);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            Context context = getContext();
            convertView = View.inflate(context, R.layout.or_all_item, null);
        }

        TextView nick = convertView.findViewById(R.id.nick);
        TextView place = convertView.findViewById(R.id.place);
        TextView weight = convertView.findViewById(R.id.weight);

        NewsEntry item = getItem(position);
        Calendar date = item.date;

        nick.setText(item.title);
        place.setText(item.type);
        // %te gives the day of the month without padding and %tB the full month name in the
        // default locale, e.g. "5 March".
        weight.setText(String.format("%te %tB", date, date));

        int color;
        // The comparison is in epoch milliseconds; with no stored value the threshold is 0, so any
        // entry dated after the epoch counts as new.
        if (date.getTimeInMillis() > lastNews)
            color = green;
        else
            color = grey;
        nick.setTextColor(color);
        place.setTextColor(color);
        weight.setTextColor(color);

        return convertView;
    }
}
