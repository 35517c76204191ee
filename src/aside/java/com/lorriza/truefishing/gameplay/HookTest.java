/*
 * Kind 0 waits 5 s and then drops rod n with true on the UI thread. Any other kind rolls against
 * the hook's prop as a percentage and, on success, waits a random delay before calling onTake; an
 * interrupt ends either wait.
 */
package com.lorriza.truefishing.gameplay;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.inventory.InventorySet;
import com.lorriza.truefishing.util.Random;

public final class HookTest extends Thread {
	public final ActLocation act;
	public final int n, kind;
	
	static final int KIND_GONE = 1;
	
	public HookTest(ActLocation act, int n, int kind) {
		super(kind == KIND_GONE ? ("FishGoneAway-"+n) : ("HookTest-"+n));
		this.kind = kind;
		this.act = act;
		this.n = n;
	}
	
	public void run() {
		switch (kind) {
		case 0:
			try {
				sleep(5000);
			} catch (InterruptedException e) { return; }
			act.runOnUiThread(() -> act.dropRod(n == 1 ? act.rod1 : act.rod2, true));
			break;
			
		default:
			InventoryItem hook = ((InventorySet) act.props.invSets.get(n)).hook;
			if (hook == null) return;
			// nextInt(100) + 1 gives 1 to 100, so a hook prop of 30 succeeds on 30 rolls in 100;
			// with no hook the thread ends at once.
			if (Random.INSTANCE.nextInt(100) + 1 <= hook.prop) {
				try {
					sleep(Random.INSTANCE.nextInt(1000, 6000));
				} catch (InterruptedException e) { return; }
				act.runOnUiThread(() -> act.onTake(n));
			}
		}
	}
}
