package com.lorriza.truefishing.gameplay.weather;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.gameplay.TourInfo;
import com.lorriza.truefishing.web.Users$sync$$inlined$runOnUIThread$1;
import com.lorriza.truefishing.web.WebEngine;
import com.lorriza.truefishing.web.models.KosyakItem;
import com.lorriza.truefishing.web.models.ServerInfo;
import com.lorriza.truefishing.web.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import com.lorriza.truefishing.util.HTML;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateWeather extends AsyncTask
{
    public final TourInfo tour;

    public UpdateWeather(TourInfo tour)
    {
        this.tour = tour;
    }

    @Override
    public final Object doInBackground() throws JSONException
    {
        int loc = tour.locID;
        GameEngine props = GameEngine.INSTANCE;
        int curloc = props.locID;

        boolean sync = false;
        // Sends both the tour location and the current location. curloc is read before the request
        // so a move during it can be detected.
        ServerResponse response = WebEngine.getResponse("utils/status", new JSONObject().put("loc", loc).put("curloc", curloc));
        WebEngine.handle(response, 0);
        JSONObject json = response.asObject();
        // A missing or non-object response leaves all weather untouched, and the result is false.
        ServerInfo info = json == null ? null : new ServerInfo(json);
        if (info != null)
        {
            // The tour location's weather is updated even when the player is elsewhere.
            Weather w = WeatherController.getWeather(loc);

            props.time = info.time;
            w.type = info.weather;
            w.temp = info.temp;
            w.pressure = info.pressure;
            w.nextWeatherHour = info.nwh;
            w.nextWeatherMinute = info.nwm;

            // With a negative locID the kosyak list is left alone, and the sync counts as done.
            if (props.locID >= 0)
            {
                // The player changed location while the request was running
                if (props.locID != curloc)
                {
                    ActLocation act = WeatherController.act;
                    // After a move the kosyak list is not stored. sync stays false, so
                    // weather_synced is not set.
                    if (act != null) act.runOnUiThread(new Users$sync$$inlined$runOnUIThread$1(act, 8));
                }
                else
                {
                    JSONArray kosyak = info.kosyak;
                    // Returns false with no kosyak array, though time and weather are already
                    // applied.
                    if (kosyak == null) return Boolean.FALSE;

                    List list;
                    if (HTML.isEmpty(kosyak))
                    {
                        list = EmptyList.INSTANCE;
                    }
                    else
                    {
                        // Presized to the array length, since every element is converted.
                        List<KosyakItem> items = new ArrayList<>(kosyak.length());
                        for(int i = 0; i < kosyak.length(); i++)
                        {
                            items.add(new KosyakItem(kosyak.optJSONObject(i)));
                        }
                        list = items;
                    }
                    props.kosyak = list;
                    sync = true;
                }
            }
            else sync = true;
        }
        return sync;
    }

    @Override
    public final void onPostExecute(Object result)
    {
        if ((Boolean)result)
        {
            tour.weather_synced = true;
            // The location image is reloaded only while an activity is attached.
            if (WeatherController.act != null) WeatherController.loadLocImage();
        }
    }
}
