/*
 * Spinner adapter for creating a tournament. The first constructor fills it with location names
 * rearranged by Cards.order. setTypes replaces the contents with rod-type names and matching code
 * values. The second constructor starts empty.
 */
package com.lorriza.truefishing.widget.adapters;

import com.lorriza.truefishing.BaseActTourCreate;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.gameplay.Cards;
import com.lorriza.truefishing.util.HTML;

import kotlin.Pair;

public final class LocSpinnerAdapter extends SpinnerAdapter {
    public LocSpinnerAdapter(BaseActTourCreate context) {
        super(context, true);

        String[] locations = context.getResources().getStringArray(R.array.loc_names);
        int[] order = Cards.order;
        for (int i = 0, length = locations.length; i < length; i++) {
            // Entry i is the location at Cards.order[i], so order needs at least as many entries
            // as loc_names.
            add(locations[order[i]]);
        }
    }

    public void setTypes(int baitProp, boolean isConsumables) {
        Pair<Integer, String[]> pair;
        // baitProp 21 allows only the ud type; otherwise consumables add spin to the all, ud and
        // feeder choices.
        if (baitProp == 21)
            pair = new Pair<>(R.array.tour_rod_type_rod_only, new String[]{"ud"});
        else if (isConsumables) {
            pair = new Pair<>(R.array.tour_rod_type_names_spin, new String[]{"all", "ud", "spin", "feeder"});
        } else
            pair = new Pair<>(R.array.tour_rod_type_names, new String[]{"all", "ud", "feeder"});

        int resId = pair.getFirst();
        String[] values = pair.getSecond();
        clear();
        String[] items = HTML.getStringArray(getContext(), resId);
        addAll(items);
        this.values = values;
    }

    public LocSpinnerAdapter(BaseActivity activity, boolean right) { super(activity, right); }
}
