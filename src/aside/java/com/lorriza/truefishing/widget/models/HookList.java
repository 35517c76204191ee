/*
 * Stacks hooks whose sost is exactly 100.0 into one entry per name.
 */
package com.lorriza.truefishing.widget.models;

import com.lorriza.truefishing.inventory.InventoryItem;

import java.util.List;

/**
 * The cache list goes straight to StackableList's constructor, which adds each item through add.
 */
public final class HookList extends StackableList {
	public HookList() {}

	public HookList(List<? extends InventoryItem> cache) {
		super(cache);
	}

	@Override
	public boolean add(InventoryItem item) {
		if (item.sost == 100.0) {
			// index tracks the loop position so ids.get(index) is the matching entry's id list;
			// false means the id joined that entry rather than adding a new one.
			int index = 0;
			for (InventoryItem other : this) {
				if (other.name.equals(item.name) && other.sost == 100.0) {
					ids.get(index).addLast(item.id);
					return false;
				}
				index++;
			}
		}
		addFirst(1, item);
		return true;
	}

	@Override
	public InventoryItem remove(int index) {
		return removeAt_2(index);
	}
}
