/*
 * An ArrayList of inventory items paired index by index with ids, a parallel list holding one
 * deque of ids per item, where the deque size is the stack count. The insert, clear and
 * index-removal paths here update both lists together, and subclasses decide stacking through
 * add(item) and remove(index). get writes the deque's first id into the item, and getItemName adds
 * the count when a stack holds more than one.
 */
package com.lorriza.truefishing.widget.models;

import android.content.Context;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.ArrayDeque;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class StackableList extends ArrayList<InventoryItem> {
    /**
     * ids.get(i) belongs to super.get(i); its size is that stack's count and its first element is
     * the id that get() applies.
     */
    public final ArrayList<ArrayDeque<Integer>> ids = new ArrayList<>();

    public StackableList() {
        super();
    }

    public StackableList(List<? extends InventoryItem> items) {
        this();
        // Goes through the abstract add(item), so the subclass decides whether each item stacks or
        // gets its own row.
        Iterator<? extends InventoryItem> it = items.iterator();
        while (it.hasNext()) { InventoryItem item = it.next(); add(item); }
    }

    @Override
    public final void clear() {
        super.clear();
        // Both lists are cleared so indices stay aligned.
        ids.clear();
    }

    public abstract boolean add(InventoryItem item);

    public final void add(int index, InventoryItem item) {
        super.add(index, item);
        ArrayDeque<Integer> cur = new ArrayDeque<>();
        cur.addLast(item.id);
        ids.add(index, cur);
    }

    /**
     * Despite its name, this appends at the end. With count 3 the deque becomes [0,0,0], so
     * getCount returns 3 and get keeps the item's own id. With count 0 the deque is empty and a
     * later get throws. Kotlin's take rejects a negative count with IllegalArgumentException.
     */
    public final void addFirst(int count, InventoryItem item) {
        super.add(item);
        ArrayDeque<Integer> cur = new ArrayDeque<>();
        if (count == 1) cur.addLast(item.id);
        else {
            // count placeholder ids; a 0 id leaves the item's own id in get()
            Sequence<Integer> it = SequencesKt.constrainOnce(SequencesKt.<Integer>generateSequence(() -> 0, (i) -> 0));
            it = SequencesKt.take(it, count);
            Iterator itr = it.iterator();
            while(itr.hasNext()) { int val = (Integer)itr.next(); cur.addLast(val); }
        }
        ids.add(cur);
    }

    /**
     * The type guards make any non-InventoryItem argument give false or -1 without reaching
     * ArrayList.
     */
    public final boolean contains(Object o) { return (o instanceof InventoryItem) && super.contains(o); }

    public final int indexOf(Object o) { return (o instanceof InventoryItem) ? super.indexOf(o) : -1; }

    public final int lastIndexOf(Object o) { return (o instanceof InventoryItem) ? super.lastIndexOf(o) : -1; }

    public abstract InventoryItem remove(int index);

    public final boolean remove(Object o) { return (o instanceof InventoryItem) && super.remove(o); }

    public final InventoryItem removeAt_2(int index) {
        // The deque is removed first and then the item at the same index, keeping both lists
        // aligned.
        ids.remove(index);
        return (InventoryItem)super.remove(index);
    }

    /**
     * The stored item is mutated and returned. For a deque starting with 42 its id becomes 42, and
     * an empty deque throws NoSuchElementException.
     */
    public final InventoryItem get(int index) {
        InventoryItem item = super.get(index);
        ArrayDeque<Integer> current = ids.get(index);
        if (!current.isEmpty()) {
            Object object = current.first();
            int id = ((Number)object).intValue();
            if (id != 0) item.id = id;
            return item;
        }
        else {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
    }

    public final int getCount(int index) {
        return ids.get(index).getSize();
    }

    public final String getItemName(Context context, int index) {
        String name = get(index).name;
        int count = getCount(index);
        // A count of 1 returns the bare name; otherwise misc_name is formatted with the name and
        // the count.
        return count == 1 ? name : context.getString(R.string.misc_name, name, count);
    }

}
