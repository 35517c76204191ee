/*
 * Mutable holder for time, weight and fish_id; the constructor sets only time.
 */
package com.lorriza.truefishing.gameplay;

public class FishParams {

    public int time, weight, fish_id;

    public FishParams(int time) {
        this.time = time;
    }
}
