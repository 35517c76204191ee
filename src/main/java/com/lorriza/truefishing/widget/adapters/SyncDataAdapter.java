/*
 * One adapter serves four lists, chosen by constructor and recorded in kind: 0 for sync entries
 * with per-row enabled flags, 1 for achievements with a status image, 2 for shop items with
 * coloured and resized text, and 3 for a spinner of twelve five-minute start times. data holds
 * each kind's helper: the SyncData, the assets helper, the shop activity, or the timestamps for
 * the spinner. areAllItemsEnabled, isEnabled and getView branch on kind and cast data to match.
 */
package com.lorriza.truefishing.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.MutableLongList;

import com.lorriza.truefishing.ActAchievements;
import com.lorriza.truefishing.ActClanTourCreate;
import com.lorriza.truefishing.ActShop;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.dialogs.SyncData;
import com.lorriza.truefishing.util.AssetsHelperImpl;
import com.lorriza.truefishing.widget.models.AchievementItem;
import com.lorriza.truefishing.widget.models.ShopMiscItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class SyncDataAdapter extends ArrayAdapter {
    public final int kind;
    /**
     * Its type depends on kind, so every cast below must match the constructor that set it.
     */
    public final Object data;

    public SyncDataAdapter(ActShop data, ArrayList items) {
        super(data, R.layout.fish_prices_item, items);
        kind = 2;
        this.data = data;
    }

    public SyncDataAdapter(Context context, SyncData data) {
        // SyncData's items are the backing list, each shown as plain text in text1.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, data.items);
        kind = 0;
        this.data = data;
    }

    public SyncDataAdapter(ActAchievements data, ArrayList items) {
        // ArrayAdapter fills the name view from each item's text, and getView then adds the status
        // image.
        super(data, R.layout.achievement_item, R.id.name, items);
        kind = 1;
        this.data = AssetsHelperImpl.getInstance();
    }

    public SyncDataAdapter(ActClanTourCreate dialog) {
        super(dialog, R.layout.spinner_right);
        kind = 3;
        // The timestamps run parallel to the spinner's strings: string i and timestamp i describe
        // the same slot.
        data = new MutableLongList();
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        GregorianCalendar cal = new GregorianCalendar();
        // Rounds up to the next multiple of five. At minute 12, 5 - 2 = 3 gives minute 15; at
        // minute 15 the result is 5, so nothing is added. Seconds are not cleared.
        int minutes = 5 - cal.get(Calendar.MINUTE) % 5;
        if (minutes < 5) cal.add(Calendar.MINUTE, minutes);
        // Each pass first adds five minutes, so from 10:12 (rounded to 10:15) the slots run 10:20
        // through 11:15.
        for (int i = 0; i < 12; i++) {
            cal.add(Calendar.MINUTE, 5);
            add(String.format("%tR", cal));
            ((MutableLongList)data).add(cal.getTimeInMillis());
        }
    }

    public boolean areAllItemsEnabled() {
        if (kind == 0) {
            SyncData syncData = (SyncData)data;
            // Only the sync list overrides this; it reports all rows enabled only when both
            // archive and patch are non-null.
            return syncData.archive != null && syncData.patch != null;
        } else return super.areAllItemsEnabled();
    }

    public boolean isEnabled(int position) {
        // enabled is indexed by position, so it needs at least as many entries as the adapter has
        // rows.
        return (kind == 0) ? ((SyncData)data).enabled[position] : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (kind) {
            case 0:
                view = super.getView(position, convertView, parent);
                // The row's enabled state is set from isEnabled so its drawn state matches whether
                // it can be chosen.
                view.setEnabled(isEnabled(position));
                return view;
            case 1:
                view = super.getView(position, convertView, parent);
                AchievementItem item = (AchievementItem)getItem(position);
                ((ImageView) view.findViewById(R.id.img)).setImageBitmap(((AssetsHelperImpl)data).getAchievementImage(item.status));
                return view;
            case 2:
                ActShop dialog = (ActShop)data;
                view = (convertView != null) ? convertView : dialog.getLayoutInflater().inflate(R.layout.fish_prices_item, null);
                ShopMiscItem item1 = (ShopMiscItem)getItem(position);
                boolean no_donate = item1.donateID.length() == 0;
                TextView name = view.findViewById(R.id.name);
                TextView price = view.findViewById(R.id.price);
                // The first time a view is used, the original text sizes in pixels are stored as
                // tags, so a recycled view shrunk to 12 can be restored exactly.
                if (name.getTag() == null) {
                    name.setTag(name.getTextSize());
                    price.setTag(price.getTextSize());
                }
                name.setText(item1.name);
                price.setText(item1.price);
                // Grey is used when donateID is empty or the literal "null"; any other donateID
                // shows blue.
                int col = dialog.getColor((no_donate || item1.donateID.equals("null")) ? R.color.grey : R.color.blue);
                // Items with a donateID on non-tablets drop to 12 scaled pixels, since
                // setTextSize(float) uses sp; other rows get their stored pixel size back.
                if (!no_donate && !dialog.getTablet()) {
                    name.setTextSize(12f);
                    price.setTextSize(12f);
                } else {
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) name.getTag());
                    price.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) price.getTag());
                }
                name.setTextColor(col);
                price.setTextColor(col);
                return view;
            default:
                // Kind 3 uses the default spinner row rendering.
                return super.getView(position, convertView, parent);
        }
    }

}
