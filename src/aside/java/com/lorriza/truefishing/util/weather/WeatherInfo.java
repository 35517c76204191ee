/*
 * Shows the current location's temperature, pressure and weather type one after another in the
 * activity's TTime switcher, from a background task that sleeps between steps. The switcher
 * ignores clicks while the task runs and is flagged as animated when it ends.
 */
package com.lorriza.truefishing.util.weather;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.widget.TextView;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.widget.TimeTextSwitcher;

public final class WeatherInfo extends AsyncTask {
    private final ActLocation act;
    private final long delay;

    public WeatherInfo(ActLocation act) {
        this.act = act;
        // Each pause is twice the in-animation length plus 500 ms; for example, 300 ms gives 1100
        // ms.
        delay = act.TTime.getInAnimation().getDuration()*2L + 500;
    }

    @Override
    protected final void onPreExecute() {
        act.TTime.setOnClickListener(null);
        act.TTime.animating = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (act.TTime != null) {
            act.TTime.setOnClickListener(act::onTimeClick);
            act.TTime.animating = false;
            act.TTime.animated = true;
        }
    }

    protected final Object doInBackground(Object[] params) {
        GameEngine props = GameEngine.getInstance();
        Weather w = WeatherController.getInstance().getWeather(props.locID);
        // Temperature is rounded to one decimal: 12.345 gives rint(123.45) = 123, shown as 12.3.
        // The pressure below is truncated to a whole number.
        publishProgress(new String[]{act.getString(R.string.deg, String.valueOf(Math.rint(w.temp * 10.0) / 10.0))});
        SystemClock.sleep(delay);
        publishProgress(new String[]{act.getString(R.string.mmHg, (int) w.pressure)});
        SystemClock.sleep(delay);
        publishProgress(new String[]{w.type});
        return null;
    }

    /**
     * Each update carries one string; the incoming view gets normal style and 14sp text before
     * setText swaps it in.
     */
    protected final void onProgressUpdate(Object[] obj) {
        String[] values = (String[]) obj;
        if (act.TTime != null) {
            TimeTextSwitcher switcher = act.TTime;
            String s = values[0];
            TextView nextView = (TextView) switcher.getNextView();
            nextView.setTypeface(null, Typeface.NORMAL);
            nextView.setTextSize(14.0F);
            switcher.setText(s);
        }
    }
}
