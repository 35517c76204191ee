/*
 * Keeps inventory items with a parallel list of counts at the same indices. Items whose type
 * starts with treasure or key stack by exact type, so adding key_gold twice gives one entry with
 * count 2. Every other item gets its own entry with count 1.
 */
package com.lorriza.truefishing.util.listviews;

import com.lorriza.truefishing.classes.InventoryItem;

import java.util.ArrayList;

public class MiscList extends ArrayList<InventoryItem> {
	private static final long serialVersionUID = 1L;
	
	private ArrayList<Integer> counts = new ArrayList<Integer>();
	
	private void addFirst(InventoryItem item) {
		super.add(item);
		counts.add(1);
	}
	
	@Override
	public boolean add(InventoryItem item) {
		if (!(item.type.startsWith("treasure") || item.type.startsWith("key")))
			addFirst(item);
		else {
			int index = contains(item.type);
			if (index == -1)
				addFirst(item);
			else
				counts.set(index, counts.get(index) + 1);
		}
		return true;
	}
	
	/**
	 * Returns the first index whose type matches exactly, or -1.
	 */
	public int contains(String type) {
		for (int i = 0; i < size(); i++) {
			if (get(i).type.equals(type)) return i;
		}
		return -1;
	}
	
	public int getCount(int index) {
		return counts.get(index);
	}
	
	/**
	 * The type must be present. For example, a count of 2 returns 1 and keeps the entry, and a
	 * second call returns 0 and drops it.
	 */
	public int remove(String type) {
		int index = contains(type);
		int v = counts.get(index) - 1;
		if (v == 0) remove(index); else counts.set(index, v);
		return v;
	}
	
	@Override
	public InventoryItem remove(int index) {
		counts.remove(index);
		return super.remove(index);
	}
}
