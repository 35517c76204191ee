package com.lorriza.truefishing.gameplay.weather;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.web.WebEngine;
import com.lorriza.truefishing.web.models.BaseInfo;
import com.lorriza.truefishing.web.models.KosyakItem;
import com.lorriza.truefishing.web.models.ServerInfo;
import com.lorriza.truefishing.web.models.ServerResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import lombok.SneakyThrows;

import com.lorriza.truefishing.util.HTML;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the status of a tour's location from the server and copies the time and weather into
 * GameEngine and that location's Weather. If the player is still at the same location, it also
 * stores the kosyak list. A true result makes onPostExecute mark the tour as weatherSynced and
 * reload the location image. If the player moved during the request, a new UpdateWeather for the
 * same tour is started from the UI thread instead.
 */
public final class UpdateWeather extends AsyncTask<Object, Object, Boolean>
{
    public final BaseInfo tour;

    public UpdateWeather(BaseInfo tour)
    {
        this.tour = tour;
    }

    @Override
    @SneakyThrows
    protected final Boolean doInBackground(Object... params)
    {
        int loc = tour.loc_id;
        GameEngine props = GameEngine.INSTANCE;
        // The current location is captured before the request so that a move made while it runs
        // can be detected afterwards.
        int curloc = props.locID;

        boolean sync = false;
        JSONObject msg = new JSONObject().put("loc", loc).put("curloc", curloc);
        // runBlocking holds this background thread on the IO dispatcher until the response
        // arrives.
        ServerResponse response = (ServerResponse) BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, cont) -> WebEngine.INSTANCE.getResponse("utils/status", msg, cont));
        WebEngine.handle(response, 0);
        JSONObject json = response.asObject();
        // A response with no JSON object leaves info null, and the task returns false.
        ServerInfo info = json == null ? null : new ServerInfo(json);
        if (info != null)
        {
            Weather w = WeatherController.getWeather(loc);

            props.time = info.time;
            w.type = info.type;
            w.temp = info.temp;
            w.pressure = info.pressure;
            w.nextWeatherHour = info.nextWeatherHour;
            w.nextWeatherMinute = info.nextWeatherMinute;

            // A negative locID skips the kosyak handling but still counts as synced.
            if (props.locID >= 0)
            {
                // The player changed location while the request was running
                if (props.locID != curloc)
                {
                    ActLocation act = WeatherController.act;
                    // After a move the kosyak list is not stored and the sync runs again. sync
                    // stays false, so weatherSynced is not set.
                    if (act != null) act.runOnUiThread(() -> new UpdateWeather(tour).execute());
                }
                else
                {
                    JSONArray kosyak = info.kosyak;
                    // A missing kosyak array returns false, even though the time and weather above
                    // were already written.
                    if (kosyak == null) return false;

                    List list;
                    // When HTML.isEmpty reports no entries, an immutable empty list is stored.
                    if (HTML.isEmpty(kosyak))
                    {
                        list = Collections.emptyList();
                    }
                    else
                    {
                        List<KosyakItem> items = new ArrayList<>(kosyak.length());
                        for(int i = 0; i < kosyak.length(); i++)
                        {
                            // optJSONObject yields null for entries that are not objects, and that
                            // null goes to KosyakItem.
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
    protected final void onPostExecute(Boolean result)
    {
        if (result)
        {
            tour.weatherSynced = true;
            // The image reload only happens while a location activity is attached.
            if (WeatherController.act != null) WeatherController.loadLocImage();
        }
    }
}
