/*
 * Holds two immutable ints, img and time, with no behaviour.
 */
package com.lorriza.truefishing.widget.models;

public final class LocItem {
    public final int img;
    public final int time;

    public LocItem(int img, int time) {
        this.img = img;
        this.time = time;
    }

}
