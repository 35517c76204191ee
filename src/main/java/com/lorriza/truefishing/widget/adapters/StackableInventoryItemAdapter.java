package com.lorriza.truefishing.widget.adapters;

import android.widget.BaseAdapter;

import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.widget.models.StackableList;

import kotlin.collections.ArrayDeque;

/**
 * List rows of a StackableList: one row per stack of equal items, which share one row and keep
 * their ids in the list's ids.
 */
public abstract class StackableInventoryItemAdapter extends BaseAdapter {
    public final StackableList list;

    public StackableInventoryItemAdapter(StackableList list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InventoryItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).id;
    }

    /**
     * Takes one item off the stack at position and returns its id; the row goes once its stack
     * is empty.
     */
    public int removeOne(int position) {
        ArrayDeque<Integer> ids = list.getIds().get(position);
        int id = ids.removeFirst();
        if (ids.isEmpty()) list.remove(position);
        notifyDataSetChanged();
        return id;
    }
}
