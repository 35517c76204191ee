/*
 * String constants that name five app events (sync progress, sync done, fish sold, time change,
 * new messages), each prefixed with the app's package action namespace.
 */
package com.lorriza.truefishing.util;

public class Actions {
    public static final String SYNC_UPDATED = "com.lorriza.truefishing.action.SYNC_UPDATED";
    public static final String SYNC_COMPLETED = "com.lorriza.truefishing.action.SYNC_COMPLETED";
    public static final String FISHES_SOLD = "com.lorriza.truefishing.action.FISHES_SOLD";
    public static final String TIME_CHANGED = "com.lorriza.truefishing.action.TIME_CHANGED";
    public static final String NEW_MESSAGES = "com.lorriza.truefishing.action.NEW_MESSAGES";
}
