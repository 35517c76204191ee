package com.lorriza.truefishing.widget.models;

import com.lorriza.truefishing.inventory.InventoryItem;

import java.util.List;

/**
 * Adds nothing to StackableList. The cache list goes straight to its constructor.
 */
public final class HookList extends StackableList {
	public HookList() {}

	public HookList(List<? extends InventoryItem> cache) {
		super(cache);
	}
}
