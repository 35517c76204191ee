package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.gameplay.weather.Weather;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server state snapshot. It fills the inherited Weather fields from JSON and keeps the raw kosyak
 * array and the server clock time.
 */
public final class ServerInfo extends Weather {
    @NotNull
    public final GregorianCalendar time;

    @Nullable
    public final JSONArray kosyak;

    public ServerInfo(JSONObject json) {
        kosyak = json.optJSONArray("kosyak");

        // The calendar starts from the current local date and time, and only hour and minute are
        // replaced. Seconds, milliseconds and the date stay local.
        time = new GregorianCalendar();
        time.set(Calendar.HOUR_OF_DAY, json.optInt("hour"));
        time.set(Calendar.MINUTE, json.optInt("minute"));

        // Locale.ROOT keeps the lowercasing independent of the device language.
        type = json.optString("weather").toLowerCase(Locale.ROOT);
        temp = (float) json.optDouble("temp");
        pressure = (float) json.optDouble("pressure");

        nextWeatherHour = json.optInt("next_hour");
        nextWeatherMinute = json.optInt("next_minute");
    }
}
