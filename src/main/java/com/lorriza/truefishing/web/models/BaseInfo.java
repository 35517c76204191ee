/*
 * Shared state of a timed event; type and loc_id start at -1, and ended returns true only once
 * more than three hours have passed since startTime.
 */
package com.lorriza.truefishing.web.models;

public abstract class BaseInfo {

    public boolean isActive;
    public final boolean clan;
    public int type = -1;
    public int loc_id = -1;
    public long startTime;
    public boolean weatherSynced;

    public BaseInfo(boolean clan) {
        this.clan = clan;
    }

    public abstract boolean isRegistered();

    public boolean ended(long curtime) {
        // three hours
        return startTime + 10800000L < curtime;
    }
}
