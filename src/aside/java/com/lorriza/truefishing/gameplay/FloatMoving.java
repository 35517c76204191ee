/*
 * Moves the float of a hooked fish while the line is under load. The background loop picks a
 * random step count and direction, then ticks that many times, busy-waiting delay ms between
 * ticks, until cancelled. On each tick on the UI thread, stress is computed from the rod and reel
 * props and the fish weight. The selected rod's stress is drained, and the float moves one step,
 * turned back at the edges. For fish_id 11 the random pick is skipped, so only the bound checks
 * change direction.
 */
package com.lorriza.truefishing.gameplay;

import android.view.ViewGroup;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.inventory.InventorySet;
import com.lorriza.truefishing.util.AsyncTask;
import com.lorriza.truefishing.util.Random;

import kotlin.Unit;

public final class FloatMoving extends AsyncTask<Unit, Unit, Unit> {
	public final ActLocation act;
	public final Rod rod;
	public final int delay, height, fish_id;
	public int rndtime, rndspeedX, rndspeedY;
	public final double weight_kg;
	
	public FloatMoving(ActLocation act, Rod rod) {
		this.act = act;
		this.rod = rod;
		// A larger image multiplier gives shorter ticks: a multiplier of 2 gives 20 ms.
		delay = (int) (40/act.imgMultiplier);
		height = act.binding.loc.getHeight();
		rndtime = 1;
		
		FishParams params = (FishParams) act.fishParams.get(rod.n);
		fish_id = params.fish_id;
		weight_kg = params.weight/1000.0;
	}
	
	public void doInBackground() {
		while (!mCancelled.get()) {
			if (fish_id != 11) {
				Random rnd = Random.INSTANCE;
				rndtime = rnd.nextInt(60) + 15;
				rndspeedX = rnd.nextInt(5) - 2;
				rndspeedY = rnd.nextInt(5) - 2;
			}
			
			int i = 0;
			int rt = rndtime;
			for (; i<rt; i++) {
				publishProgress(Unit.INSTANCE);
				long time = System.currentTimeMillis();
				while (time + delay > System.currentTimeMillis());
			}
		}
	}
	
	public void onProgressUpdate(Unit values) {
		InventorySet inv = rod.invset;
		int n = rod.n;
		
		if (inv.rod == null || inv.reel == null) return;
		
		// Example: rod prop 12 with a 2 kg fish gives 6/(12/2) = 1, and reel prop 50 adds half
		// again for 1.5; results below 1 are raised to 1.
		double stress = (6/(inv.rod.prop/weight_kg));
		
		stress = stress + (inv.reel.prop/100.0 * stress);
		
		if (stress < 1) stress = 1;
		
		if (rod.stress - stress < 0)
			act.setRodStress(rod, 0, 0);
		
		// Stress is drained only when this rod is the selected one; otherwise the tick just moves
		// the float.
		int selected = act.selectedRod == act.rod1 ? 1 : (act.selectedRod == act.rod2 ? 2 : 0);
		if (selected == n && rod.stress > 0)
			act.setRodStress(rod, -stress, -1);
		
		ViewGroup.MarginLayoutParams lp = act.getFloatLayoutParams(n);
		int left = lp.leftMargin;
		int top = lp.topMargin;
		
		// When getDepth is 0 at the next x and the float is more than 50 px above height, it is
		// pushed downward.
		boolean water = 0 == act.getDepth(1, (int) (left + rndspeedX * act.imgMultiplier), top + rndspeedY);
		
		if (water && height-top > 50)
			rndspeedY = 1;
		
		if (height-top < 10)
			rndspeedY = -1;

		if (left < 0)
			rndspeedX = 1;
		
		if (left - 10 > act.screenWidth)
			rndspeedX = -1;
		
		lp.setMargins(left + rndspeedX, top + rndspeedY, 0, 0);
		act.setFloatLayoutParams(n, lp);
	}
}
