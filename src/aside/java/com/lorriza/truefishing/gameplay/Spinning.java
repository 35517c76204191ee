/*
 * Reels a spinning lure back to the rod. Each step moves the float toward the rod's left margin
 * and vertically by pulling_speed, then checks for a bite or for the lure's return. The spin speed
 * setting maps slow, medium and fast to 1, 2 and 3; a null or unknown value keeps the inherited
 * speed.
 */
package com.lorriza.truefishing.gameplay;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.util.Sounds;

import kotlin.Unit;

public final class Spinning extends Pulling {
	public final int time;
	
	public Spinning(ActLocation act, Rod rod) {
		super(act, rod);
		time = ((FishParams) act.fishParams.get(rod.n)).time;
		String speed = (String) act.props.spinSpeeds.get(rod.n);
		if (speed != null) switch (speed) {
		case "slow": pulling_speed = 1; break;
		case "medium": pulling_speed = 2; break;
		case "fast": pulling_speed = 3;
		}
	}
	
	public void onPreExecute() {
		act.binding.press.setImageLevel(1);
	}
	
	public void onProgressUpdate(Unit values) {
		onProgressUpdateStep();
	}
	
	public void onProgressUpdateStep() {
		ViewGroup.MarginLayoutParams lp = act.getFloatLayoutParams(rod.n);
		ViewGroup.MarginLayoutParams lp1 = act.getRodLayoutParams(rod.n);
		
		int left = lp.leftMargin, top = lp.topMargin, left1 = lp1.leftMargin; 
		
		int speed = 0;
		
		// Dead zone: with speed 2 the float stays put horizontally while left1 - left is between
		// -4 and 3, which stops it flipping back and forth.
		if (left1 - left < -pulling_speed*2)
			speed = -pulling_speed;
		
		else if (left1 - left >= pulling_speed*2)
			speed = pulling_speed;
		
		lp.setMargins(left + speed, top + (height-top < 10 ? -pulling_speed : pulling_speed), 0, 0);
		act.setFloatLayoutParams(rod.n, lp);
		
		// Bite chance per step is time/13500, so time 1350 gives 10%, and it applies only while
		// the float is more than 32 px above height; if checkLineLoad fails, catchFish gets true
		// after the vibration and a 200 ms pause.
		if (time > Math.random() * 13500 && height-top > 32) {
			dupe = true;
			
			if (!act.checkLineLoad(rod.n)) {
				if (act.props.vibration)
					act.v.vibrate(new long[] {0,100}, -1, Sounds.getDefaultAudioAttrs(false));

				SystemClock.sleep(200);
				cancel();
				act.catchFish(rod.n, true);
			}
		} else if (height-top < 12 && Math.abs(left - left1) < 25) {
			cancel();
			act.catchFish(rod.n, false);
		}
	}
}
