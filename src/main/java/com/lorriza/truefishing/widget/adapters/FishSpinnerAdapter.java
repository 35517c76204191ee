/*
 * Spinner adapter that pairs each entry with an int id kept in ids and returned by getItemId;
 * clear empties both lists so they stay aligned.
 */
package com.lorriza.truefishing.widget.adapters;

import androidx.collection.MutableIntList;

import com.lorriza.truefishing.BaseActTourCreate;

public final class FishSpinnerAdapter extends SpinnerAdapter {
    public final MutableIntList ids = new MutableIntList();

    public FishSpinnerAdapter(BaseActTourCreate context) { super(context, true); }

    @Override
    public void clear() {
        super.clear();
        ids.clear();
    }

    @Override
    public long getItemId(int position) { return ids.get(position); }
}
