package com.lorriza.truefishing.web.models;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * One player's line in the online tournament results: nick, place, numeric result and an optional
 * prize.
 */
public final class OnlineTourResult {
    @NotNull
    public final String nick;
    public final int place;
    public final double result;

    @Nullable
    public final TourPrize prize;

    public OnlineTourResult(JSONObject json) {
        nick = json.optString("nick");
        place = json.optInt("place");
        // optDouble yields NaN when result is missing or not numeric.
        result = json.optDouble("result");

        JSONObject prize = json.optJSONObject("prize");
        this.prize = prize != null ? new TourPrize(prize) : null;
    }
}
