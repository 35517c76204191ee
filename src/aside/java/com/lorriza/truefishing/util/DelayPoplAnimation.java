/*
 * Starts its own thread on construction, sleeps for the given milliseconds, then runs the
 * location's first or second float animation if that field is set. Any other number does nothing,
 * and any exception, including an interrupt during the sleep, is swallowed.
 */
package com.lorriza.truefishing.util;

import com.lorriza.truefishing.ActLocation;

public class DelayPoplAnimation extends Thread {

    private final long delay;
    private final int n;
    private final ActLocation act;

    public DelayPoplAnimation(long d, int num, ActLocation a) {
        delay = d;
        n = num;
        act = a;
        start();
    }

    @Override
    public void run() {
        try {
            sleep(delay);
            switch (n) {
                case 1:
                    if (act.PoplAnim1 != null) {
                        act.PoplAnim1.execute();
                    }
                    break;
                case 2:
                    if (act.PoplAnim2 != null) {
                        act.PoplAnim2.execute();
                    }
                    break;
            }
        } catch (Exception ignored) {}
    }
}
