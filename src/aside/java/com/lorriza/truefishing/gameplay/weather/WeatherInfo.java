package com.lorriza.truefishing.gameplay.weather;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.widget.TimeTextSwitcher;

import kotlin.Unit;

import okio.Okio;

/**
 * Shows the current location's temperature, pressure and weather type, one after another, on a
 * TimeTextSwitcher. onPreExecute detaches the click listener and marks the switcher as animating.
 * doInBackground then publishes three strings with pauses between them, and onProgressUpdate
 * displays each one. onPostExecute restores the listener that the constructor saved.
 */
public final class WeatherInfo extends AsyncTask
{
    public final TimeTextSwitcher time;

    public final long delay;
    public final View.OnClickListener listener;

    public WeatherInfo(TimeTextSwitcher tts)
    {
        time = tts;
        // The pause spans two in-animation durations plus 500 ms, so a 300 ms animation gives 1100
        // ms. The switcher must already have an in-animation.
        delay = 2L * time.getInAnimation().getDuration() + 500;
        // The listener is captured here because onPreExecute clears it, and onPostExecute puts it
        // back.
        listener = time.getOnClickListener();
    }

    @Override
    public final Object doInBackground()
    {
        int loc = GameEngine.INSTANCE.locID;
        Weather w = WeatherController.getWeather(loc);

        Resources res = time.getResources();

        publishProgress(res.getString(R.string.degrees, w.temp));
        SystemClock.sleep(delay);

        // Pressure is truncated to an int before formatting.
        publishProgress(res.getString(R.string.mmHg, (int)w.pressure));
        SystemClock.sleep(delay);

        // The resource is looked up by a name built from "weather_" and w.type. No pause follows,
        // because onPostExecute comes next.
        publishProgress(Okio.getString(res, "weather_" + w.type));

        return Unit.INSTANCE;
    }

    @Override
    public final void onPostExecute(Object result)
    {
        time.setOnClickListener(listener);
        time.setAnimating(false);
        time.setAnimated(true);
    }

    @Override
    public final void onPreExecute()
    {
        time.setOnClickListener(null);
        time.setAnimating(true);
    }

    @Override
    public final void onProgressUpdate(Object values)
    {
        String text = (String)values;

        // The view that comes next is styled before setText, so the new text already has the
        // normal typeface and size.
        TextView cur = (TextView)time.getNextView();
        cur.setTypeface(null, Typeface.NORMAL);
        // Pixel units are used because weather_text_size is applied as a raw size.
        cur.setTextSize(TypedValue.COMPLEX_UNIT_PX, time.weather_text_size);

        time.setText(text);
    }
}
