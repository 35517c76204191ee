package com.lorriza.truefishing.web.models;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Pairs an OnlineTour parsed from the same JSON object with the player's place, which is read from
 * that object's top level.
 */
public final class OnlineTourStat {
    @NotNull
    public final OnlineTour tour;
    public final int place;

    public OnlineTourStat(JSONObject json) {
        tour = new OnlineTour(json);
        place = json.optInt("place");
    }
}
