/*
 * Animates a bite on float n. The background work plays a sound and vibration when enabled, and it
 * publishes frame indices; each index is drawn as a bitmap on float1 or float2 on the UI thread.
 * For a non-feeder bite the float bobs for a random number of cycles, may be marked as missed, and
 * then plays one of three frame ranges. On completion the result goes to catchFish, and a missed
 * bite also drops the rod.
 */
package com.lorriza.truefishing.gameplay;

import android.os.SystemClock;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.BaseActLocation;
import com.lorriza.truefishing.gameplay.skills.Skills;
import com.lorriza.truefishing.util.AsyncTask;
import com.lorriza.truefishing.util.Random;
import com.lorriza.truefishing.util.Sounds;

import kotlin.Unit;

public final class FloatAnimation extends AsyncTask<Unit, Integer, Unit> {
	public final ActLocation act;
	public final int n;
	public final boolean feeder;
	/**
	 * pokl starts true and only the miss roll clears it; finished is set in onPostExecute, so
	 * isRunning reports false from then on.
	 */
	public volatile boolean pokl, finished;
	
	public FloatAnimation(ActLocation act, int n, boolean feeder) {
		this.act = act;
		this.n = n;
		this.feeder = feeder;
		pokl = true;
	}
	
	public void doInBackground() {
		if (act.props.sounds)
			Sounds.playFile(feeder ? 7 : 9, false);
		if (act.props.vibration) {
			// Float 1 gets two pulses and any other n gets three; -1 means the pattern does not
			// repeat.
			final long[] pattern = n == 1 ? new long[] {0, 100, 180, 100} : new long[] {0, 100, 180, 100, 180, 100};
			act.v.vibrate(pattern, -1, Sounds.getDefaultAudioAttrs(false));
		}
		
		final int[] seq = {1, 2, 3, 2, 1, 0};
		
		if (!feeder) {
			// nextInt(12) gives 0 to 11 cycles of six 100 ms frames, so up to 6.6 s of bobbing;
			// zero cycles goes straight to the roll.
			for (int i = 0, frames = Random.INSTANCE.nextInt(12); i < frames; i++) {
				if (mCancelled.get()) return;
				for (int frame : seq)
					if (drawFrame(frame)) return;
			}
			
			// Miss roll: without skill 8, a value below 5 gives 5 in 100; with it, 5/2 = 2.5 lets
			// only 0, 1 and 2 through, giving 3 in 100.
			double chance = Skills.applySkill(8) ? 2 : 1;
			if (Random.INSTANCE.nextInt(100) < 5/chance)
				pokl = false;
			
			if (!pokl) return;
			
			SystemClock.sleep(500);
			
			if (mCancelled.get()) return;
			
			// The three cases play frames 1-7, 8-15 or 16-23; any other value draws nothing more.
			switch (Random.INSTANCE.nextInt(1, 4)) {
			case 1:
				for (int i = 1; i < 8; i++)
					if (drawFrame(i)) return;
				break;
			
			case 2:
				for (int i = 8; i < 16; i++)
					if (drawFrame(i)) return;
				break;
				
			case 3:
				for (int i = 16; i < 24; i++)
					if (drawFrame(i)) return;
				break;
			}
		}
	}
	
	/**
	 * Holds each frame for 100 ms and returns true if the task was cancelled meanwhile, so every
	 * caller stops drawing.
	 */
	public boolean drawFrame(int frame) {
		publishProgress(frame);
		SystemClock.sleep(100);
		if (mCancelled.get()) return true;
		return false;
	}
	
	public boolean isRunning() {
		// status 2: running
		return mStatus == 2 && !finished;
	}
	
	public void onProgressUpdate(Integer values) {
		int frame = values;
		final BaseActLocation act = this.act;
		
		(n == 1 ? act.binding.float1 : act.binding.float2)
			.setImageBitmap(act.assets.FloatFrames[frame]);
	}
	
	public void onPreExecute() {
		if (act.selectedRod != null && act.selectedRod.n == n)
			act.binding.press.setEnabled(true);
	}
	
	public void onPostExecute(Unit result) {
		finished = true;
		
		// catchFish gets false when the miss roll fired.
		act.catchFish(n, pokl);
		
		if (!pokl) act.dropRod(n == 1 ? act.rod1 : act.rod2, false);
	}
}
