/*
 * Lists quests. The base ArrayAdapter inflates quest_item and writes each item's text into the
 * name view; getView then sets the status image from the item's status resource and colours the
 * name. getItemId gives list callbacks the quest id.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.lorriza.truefishing.ActQuests;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.models.QuestItem;

import java.util.ArrayList;

public final class QuestItemAdapter extends ArrayAdapter<QuestItem> {
    public final int grey, green;

    public QuestItemAdapter(ActQuests context, ArrayList<QuestItem> items) {
        super(context, R.layout.quest_item, R.id.name, items);
        grey = context.getColor(R.color.grey);
        green = context.getColor(R.color.green);
    }

    @Override
    public long getItemId(int position) { return getItem(position).id; }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);

        QuestItem item = getItem(position);
        ImageView picture = convertView.findViewById(R.id.status);
        // status is used directly as a drawable resource id.
        picture.setImageResource(item.status);

        TextView text = convertView.findViewById(R.id.name);
        // Items with a positive id are grey; an id of zero or below is shown green.
        @ColorInt int color = item.id > 0 ? grey : green;
        text.setTextColor(color);

        return convertView;
    }
}
