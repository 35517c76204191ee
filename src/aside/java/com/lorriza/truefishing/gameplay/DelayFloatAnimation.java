/*
 * Waits on its own thread for the given delay, then starts a FloatAnimation for float n on the UI
 * thread; an interrupt or any other exception during the wait skips the animation entirely.
 */
package com.lorriza.truefishing.gameplay;

import com.lorriza.truefishing.ActLocation;

public final class DelayFloatAnimation extends Thread {
	public final ActLocation act;
	public final int n;
	public final long delay;
	public final boolean feeder;
	
	public DelayFloatAnimation(ActLocation act, int n, long delay, boolean feeder) {
		super("DelayFloatAnimation-"+n);
		this.act = act;
		this.n = n;
		this.delay = delay;
		this.feeder = feeder;
	}
	
	public void run() {
		try {
			sleep(delay);
		} catch (Exception e) { return; }
		
		act.runOnUiThread(() -> new FloatAnimation(act, n, feeder).execute());
	}
}
