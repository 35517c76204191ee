/*
 * Syncs weather time with the server in the background, then reloads the location image on success
 * or posts a request-error toast on failure. It does nothing when no activity is attached to
 * WeatherController.
 */
package com.lorriza.truefishing.util;

import android.widget.Toast;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.Tours;
import com.lorriza.truefishing.util.weather.WeatherController;

public class UpdateWeatherAsyncTask extends AsyncTask<Void, Void, Boolean> {

	protected Boolean doInBackground(Void... params) {
		return Tours.syncWeatherTime();
	}
	
	@Override
	protected void onPostExecute(Boolean status) {
		final WeatherController weather = WeatherController.getInstance();
		if (weather.act == null) return;
		
		if (status) {
			weather.loadLocImage();
		} else {	    
			weather.act.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(weather.act, R.string.request_error, 0).show();
					}
			});
		}
	}
}
