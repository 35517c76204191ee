/*
 * Fetches network time off the UI thread and, when the device clock differs from it by a minute or
 * more, shows a non-cancelable dialog on the current activity offering date settings or switching
 * the check off. The client field carries the fetched time from doInBackground to onPostExecute.
 */
package com.lorriza.truefishing.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.AsyncTask;

import java.util.concurrent.TimeUnit;

public final class CheckNTPTimeAsyncTask extends AsyncTask<Boolean> {
    public final SntpClient client = new SntpClient();

    @Override
    public final Boolean doInBackground() {
        return client.requestTime();
    }

    @Override
    public final void onPostExecute(Boolean result) {
        if (!result) return;
        BaseActivity act = GameEngine.INSTANCE.currentAct;
        // A positive offset means the device clock is behind network time.
        long offset = client.getTime() - System.currentTimeMillis();
        // 6e4 milliseconds is one minute, so smaller drift is ignored.
        if (act == null || act.isDestroyed() || Math.abs(offset) < 6e4) return;
        // The sign shown is the opposite of the offset's, e.g. an offset of 120000 gives "-".
        String sign = offset < 0 ? "+" : "-";
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.abs(offset));
        // Seconds truncate to whole minutes, so 119 seconds becomes 1.
        String time = Gameplay.getTime((int)TimeUnit.SECONDS.toMinutes(seconds), act, false);

        new AlertDialog.Builder(act)
                .setTitle(R.string.error)
                .setMessage(act.getString(R.string.time_error, sign+time))
                .setPositiveButton(R.string.open_settings, (dialog, id) -> {
                    act.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                })
                .setNegativeButton(R.string.dont_show_again, (dialog, which) -> {
                    // The new value goes into the static field and the activity's preferences
                    // under "ntp_check", so it also outlives this session.
                    Gameplay.ntp_check = Core.WORST_NUM;
                    act.getPreferences(Context.MODE_PRIVATE).edit().putInt("ntp_check", Gameplay.ntp_check).apply();
                })
                .setCancelable(false)
                .show();
    }
}
