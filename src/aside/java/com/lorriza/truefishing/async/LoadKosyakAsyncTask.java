/*
 * Fetches the kosyak list for the current location from the server and stores it on the shared
 * GameEngine instance. onPreExecute shows a full-screen loading popup, doInBackground requests and
 * parses the response off the UI thread, and onPostExecute dismisses the popup. When the response
 * holds no JSON array, a non-cancelable error dialog appears and its OK button finishes the
 * activity.
 */
package com.lorriza.truefishing.async;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorriza.truefishing.BaseActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.WebEngine;
import com.lorriza.truefishing.web.models.KosyakItem;
import com.lorriza.truefishing.web.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadKosyakAsyncTask extends AsyncTask<Boolean> {

	public final BaseActLocation act;
	public final PopupWindow pw;

	public LoadKosyakAsyncTask(BaseActLocation act) {
		this.act = act;

		View v = act.getLayoutInflater().inflate(R.layout.loading, null);
		// Width and height of -1 mean match parent, so the loading view covers the whole screen,
		// and focusable true keeps touches from reaching the location underneath.
		pw = new PopupWindow(v, -1, -1, true);
	}

	@Override
	public final Boolean doInBackground() {
		GameEngine gameEngine = GameEngine.INSTANCE;
		ServerResponse resp = WebEngine.getResponse("utils/kosyak/"+gameEngine.locID, null);
		WebEngine.handle(resp, 0);

		JSONArray arr = resp.asArray();
		// A missing array makes the task return false, so onPostExecute shows the error dialog and
		// GameEngine.kosyak keeps its previous value.
		if (arr == null) {
			return false;
		}

		List kosyak;
		if (Okio.isEmpty(arr)) {
			kosyak = EmptyList.INSTANCE;
		} else {
			List<KosyakItem> items = new ArrayList<>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				// optJSONObject yields null for an entry that is not an object, and that null is
				// passed to KosyakItem unchanged.
				items.add(new KosyakItem(obj));
			}
			kosyak = items;
		}
		gameEngine.kosyak = kosyak;
		return true;
	}

	@Override
	public final void onPostExecute(Boolean r) {
		pw.dismiss();
		if (!r) {
			BaseActLocation act = this.act;
			Runnable onClose = act::finish;
			AlertDialog.Builder builder = new AlertDialog.Builder(act)
					.setTitle(R.string.error)
					.setMessage(act.getString(R.string.load_kosyak_error))
					.setPositiveButton("OK", (dialog, which) -> onClose.run())
					.setCancelable(false);
			try {
				builder.show();
			} catch (Throwable e) {
				// The dialog could not be shown, so close right away
				onClose.run();
			}
		}
	}

	@Override
	public final void onPreExecute() {
		View v = act.findViewById(R.id.rl);
		// Showing the popup is posted to the root view's queue instead of being done directly, so
		// it runs on that view's thread after the current work finishes.
		v.post(() -> pw.showAtLocation(v, Gravity.CENTER, 0, 0));
	}
}
