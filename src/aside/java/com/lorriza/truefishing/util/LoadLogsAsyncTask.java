/*
 * Fetches tour messages in the background and then refreshes the location screen. If its log view
 * is open, it reloads the "tab2" logs; otherwise it updates the message counter. On failure it
 * shows a short request-error toast.
 */
package com.lorriza.truefishing.util;

import android.widget.Toast;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.Tours;
import com.lorriza.truefishing.util.weather.WeatherController;

public class LoadLogsAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private final GameEngine props;
	
	public LoadLogsAsyncTask() {
		this.props = GameEngine.getInstance();
	}

	protected Boolean doInBackground(Void... params) {
		return Tours.loadMessages(props.onlinetourID, props.from);
	}

	protected void onPostExecute(Boolean status) {
		ActLocation act = WeatherController.getInstance().act;
		// No activity is attached to WeatherController, so there is nothing to update.
		if (act == null) return;

		if (status) {
			if (act.logView != null)
				Dialogs.loadLogs(act.logView, "tab2");
			else
				act.setMsgCount(props.new_msgs);
		} else {
			Toast.makeText(act, R.string.request_error, 0).show();
		}
	}
}
