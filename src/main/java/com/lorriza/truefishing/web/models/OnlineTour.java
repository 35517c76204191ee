/*
 * An online tour with up to three prizes and a player count, read from JSON on top of BaseTour and
 * written back with the optional parts left out when unset.
 */
package com.lorriza.truefishing.web.models;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class OnlineTour extends BaseTour {
    public TourPrize first, second, third;
    public int curplayers, start_after;

    @Override
    @SneakyThrows
    public JSONObject getJSONImpl() {
        JSONObject result = super.getJSONImpl();
        // The constructor never reads start_after, so it is written only after a positive value
        // has been assigned directly.
        if (start_after > 0) result.put("start_after", start_after);
        if (first != null) result.put("first", first.getJson());
        if (second != null) result.put("second", second.getJson());
        if (third != null) result.put("third", third.getJson());
        return result;
    }

    public OnlineTour(JSONObject json) {
        super(json);
        curplayers = json.optInt("players");
        // A prize absent from the JSON, or not an object, stays null and is then left out of
        // getJSONImpl's output.
        JSONObject obj = json.optJSONObject("first");
        first = obj != null ? new TourPrize(obj) : null;
        obj = json.optJSONObject("second");
        second = obj != null ? new TourPrize(obj) : null;
        obj = json.optJSONObject("third");
        third = obj != null ? new TourPrize(obj) : null;
    }

    public OnlineTour() {}
}
