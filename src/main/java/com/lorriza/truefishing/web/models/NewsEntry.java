package com.lorriza.truefishing.web.models;

import java.util.GregorianCalendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Immutable news item read from one JSON object: title, type, body and a calendar date.
 */
public final class NewsEntry {
    @NotNull
    public final String title;
    @NotNull
    public final String type;
    @NotNull
    public final String body;
    @NotNull
    public final GregorianCalendar date;

    public NewsEntry(JSONObject n) {
        n.optInt("id");
        title = n.optString("title");
        type = n.optString("type");
        body = n.optString("body");
        // The date key holds epoch milliseconds, set into a calendar in the default time zone. A
        // missing key gives 0 millis.
        date = new GregorianCalendar();
        date.setTimeInMillis(n.optLong("date"));
    }
}
