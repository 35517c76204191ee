package com.lorriza.truefishing.inventory;

import kotlin.Unit;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class InventoryEvents {

    /**
     * tryEmit never suspends. The one buffered slot (the oldest dropped) lets it reach a collector;
     * with no buffer, tryEmit fails whenever someone collects.
     */
    public static final MutableSharedFlow<Unit> _inventoryInvalidated = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
    /**
     * This is a read-only view of _inventoryInvalidated.
     */
    public static final SharedFlow<Unit> inventoryInvalidated = FlowKt.asSharedFlow(_inventoryInvalidated);

    public static final MutableSharedFlow<InventoryItem> _itemUpdated = SharedFlowKt.MutableSharedFlow(0, Channel.UNLIMITED, BufferOverflow.SUSPEND);

    /**
     * Invalidates the whole inventory first, then reports the single changed item.
     */
    public static void notifyItemChanged(InventoryItem item) {
        _inventoryInvalidated.tryEmit(Unit.INSTANCE);
        _itemUpdated.tryEmit(item);
    }
}
