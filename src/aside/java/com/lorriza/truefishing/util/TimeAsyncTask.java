/*
 * Runs the game clock: the background loop wakes every 2.5 seconds and publishes progress, and
 * each published tick adds one game minute to the shared GameEngine calendar. The same tick then
 * runs the permit countdown, the random-quest countdown, the clock labels, weather changes, tour
 * start and end, and shoal movement. Nearly all state lives in the GameEngine singleton, so this
 * task mostly changes shared fields. Views are updated only after setActLocHandler or
 * setActMainHandler has supplied them.
 */
package com.lorriza.truefishing.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Tour;
import com.lorriza.truefishing.util.quests.RandomQuest;
import com.lorriza.truefishing.util.weather.WeatherController;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private final AppInit app = AppInit.getInstance();
	private final GameEngine props = GameEngine.getInstance();
	private ActLocation actloc;
	private TextView lt;
	
	private void showWarning(int daysleft) {
		String text = app.getString(R.string.permit_warn, daysleft);
		Toast.makeText(app, text, Toast.LENGTH_LONG).show();
	}
	
	private void updatePermit() {
		// No permit is tracked when no location is set (-1) or for locations 0 to 2.
		if (props.locID == -1) return;
		if (props.locID <= 2) return;
		
		Permit permit = Permit.fromJSON(app.getFilesDir() +
				"/permits/" + props.locID + ".json");
		
		// Once time is 0, the end dialog is shown again on every tick and time stays at 0.
		if (permit.time == 0) Dialogs.showEndPermitDialog(actloc);
		if (permit.time > 0) permit.time--;
		
		permit.toJSON(app.getFilesDir() +
				"/permits/" + props.locID + ".json");
		
		// Matches the value after the decrement, so a permit going from 16 to 15 triggers once.
		// The toast depends on the level check, but the permit-end view is shown either way.
		switch (permit.time) {
		case 30:
		case 15:
		case 5: {
			if (props.checkLevelforLoc(props.locID)) {
				showWarning(permit.time);
			}
			actloc.findViewById(R.id.loc_permit_end).setVisibility(View.VISIBLE);
			break;
		}
		}
	}
	
	private void updateRandomQuest() {
		// A count of 0 means no quest timer is running, so nothing changes.
		if (props.randomQuestMin == 0) return;
		
		props.randomQuestMin--;
		if (actloc != null) {
			// Shows minutes as H:MM, for example 125 gives "2:05".
			TextView quest = ((TextView) actloc.findViewById(R.id.loc_time_quest));
			quest.setText(props.randomQuestMin / 60 + ":" + (props.randomQuestMin % 60 < 10 ? "0" : "") +
					props.randomQuestMin % 60);
		}
		
		// When the count reaches 0, a failure toast is shown and a new quest is generated right
		// away.
		if (props.randomQuestMin == 0) {
			if (actloc != null) {
				actloc.findViewById(R.id.loc_time_quest).setVisibility(View.INVISIBLE);
				((ImageView) actloc.findViewById(R.id.loc_quest)).setImageResource(R.drawable.loc_quest);
			}
			Toast.makeText(app, R.string.quest_random_fail, Toast.LENGTH_SHORT).show();
			props.randomQuest = RandomQuest.generateQuest();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The loop stops on interrupt or cancellation. Cancellation is checked only after
		// publishing, so one more tick can arrive after cancel.
		while (true) {
			try {
				Thread.sleep(2500);
			} catch (InterruptedException ex) {
				break;
			}
			publishProgress();
			if (isCancelled()) {
				break;
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		// This is a reference to the shared calendar, so add changes GameEngine's time directly.
		GregorianCalendar time = props.time;
		time.add(Calendar.MINUTE, 1);
		
		updatePermit();
		updateRandomQuest();
		
		String s = app.getString(R.string.time, time);
		if (lt != null) lt.setText(s);
		if (actloc != null) ((TextView) actloc.findViewById(R.id.loc_time)).setText(s);
		
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		
		// Changes the weather at the scheduled minute and then schedules the next change from the
		// current time.
		if (hour == props.nextWeatherHour && minute == props.nextWeatherMinute) {
			WeatherController.newTypeWeather();
			WeatherController.generateTimeNW(hour, minute);
			WeatherController.getInstance().loadLocImage();
		}
		
		if (minute == 0 && (hour == 5 || hour == 12 || hour == 18 || hour == 23)) {
			WeatherController.getInstance().loadLocImage();
		}
		
		// At midnight, three tours are generated. If no tour is running, the tour selection is
		// cleared.
		if (hour == 0 && minute == 0) {
			TourGenerator.GenerateTours(3);
			if (props.TC == null) props.tourID = -1;
		}
		
		if (minute % 10 == 0) {
			WeatherController.newWeather();
			if (props.Kosyak != null) Gameplay.dvigkosyak();
		}
		
		// All steps below concern the selected tour.
		if (props.tourID == -1) return;
		
		// esttime goes down only while a location screen is attached.
		if (props.TC != null && actloc != null) {
			props.TC.esttime--;
			((TextView) actloc.findViewById(R.id.loc_time_tour)).setText(
				props.TC.esttime / 60 + ":" + (props.TC.esttime % 60 < 10 ? "0" : "") + 
				props.TC.esttime % 60);
		}
		
		if (minute == 0) {
			// beginT 0, 1 and 2 start a tour at 06:00, 12:00 and 18:00, and only when it matches
			// the stored tour.
			if (hour == 6 || hour == 12 || hour == 18) {
				Tour tour = Tour.fromJSON(app.getFilesDir() +
						"/tours/" + props.tourID + ".json");
				if (tour != null) {
					if ((hour == 6 && tour.beginT == 0) || (hour == 12 && tour.beginT == 1) || (hour == 18 && tour.beginT == 2)) {
						props.TC = new TourController();
						props.TC.execute();
						if (actloc != null) props.TC.setActLocHandler(actloc);
					}
				}
			}
			
			// A tour ends 8 hours after its start slot: beginT 2 starts at 18:00 and ends at
			// 02:00.
			if ((hour == 14 || hour == 20 || hour == 2) && props.TC != null) {
				int beginT = props.TC.t.beginT;
				if ((hour == 14 && beginT == 0) || (hour == 20 && beginT == 1) || (hour == 2 && beginT == 2)) {
					if (actloc != null) actloc.findViewById(R.id.loc_time_tour).setVisibility(View.INVISIBLE);
					props.TC.cancel(true);
					props.TC = null;
				}
			}
		}
	}
	
	public void setActLocHandler(ActLocation act) {
		actloc = act;
	}
	
	public void setActMainHandler(TextView textView) {
		lt = textView;
	}
}
