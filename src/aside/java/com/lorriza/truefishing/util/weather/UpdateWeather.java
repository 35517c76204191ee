/*
 * Fetches server info for the onlinetourlocID location off the UI thread and copies its time and
 * weather into shared game state. On success it has the weather controller reload the location
 * image. Construction starts the task at once.
 */
package com.lorriza.truefishing.util.weather;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.api.web.Tours;
import com.lorriza.truefishing.api.web.models.KosyakItem;
import com.lorriza.truefishing.api.web.models.ServerInfo;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.util.JSONUtils;

public final class UpdateWeather extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... none) {
        // Captured before the network call so that a location change during the request can be
        // detected.
        final int loc_id = GameEngine.getInstance().locID;
        ServerInfo info = Tours.getServerInfo(GameEngine.getInstance().onlinetourlocID, loc_id);
        boolean result = false;

        if (info != null) {
            final WeatherController wc = WeatherController.getInstance();
            Weather weather = wc.getWeather(GameEngine.getInstance().onlinetourlocID);
            GameEngine.getInstance().time = info.time;
            weather.type = info.weather;
            weather.temp = info.temp;
            weather.pressure = info.pressure;
            weather.nextWeatherHour = info.nwh;
            weather.nextWeatherMinute = info.nwm;

            // A negative location counts as success. If the location changed meanwhile, only the
            // online image is reloaded, on the UI thread. Otherwise the kosyak list is replaced,
            // with success, only when the server sent one.
            if (GameEngine.getInstance().locID < 0) result = true;
            else if (GameEngine.getInstance().locID != loc_id) {
                if (wc.act != null) wc.act.runOnUiThread(wc::loadOnlineLocImage);
            } else if (info.kosyak != null) {
                GameEngine.getInstance().kosyak = JSONUtils.stream(info.kosyak).map(KosyakItem::new).toList();
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        WeatherController wc = WeatherController.getInstance();
        if (wc.act != null && result) wc.loadLocImage();
    }

    public UpdateWeather() {execute();}
}
