package com.lorriza.truefishing.inventory;

import kotlin.Unit;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class InventoryEvents {

    /**
     * tryEmit never suspends, and notifyItemChanged ignores whether the emission was accepted.
     */
    public static final SharedFlowImpl _inventoryInvalidated = StateFlowKt.MutableSharedFlow$default();
    /**
     * This is a read-only view of _inventoryInvalidated.
     */
    public static final ReadonlyStateFlow inventoryInvalidated = new ReadonlyStateFlow(_inventoryInvalidated, (byte) 1);

    public static final SharedFlowImpl _itemUpdated = StateFlowKt.MutableSharedFlow$default();

    /**
     * Invalidates the whole inventory first, then reports the single changed item.
     */
    public static void notifyItemChanged(InventoryItem item) {
        _inventoryInvalidated.tryEmit(Unit.INSTANCE);
        _itemUpdated.tryEmit(item);
    }
}
