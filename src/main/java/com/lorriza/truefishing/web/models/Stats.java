package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

/**
 * Tournament placement counters read from JSON. Each count is 0 when its key is missing.
 */
public class Stats {
    public final int firsts;
    public final int seconds;
    public final int thirds;
    public final int loses;

    public Stats(JSONObject json) {
        firsts = json.optInt("firsts");
        seconds = json.optInt("seconds");
        thirds = json.optInt("thirds");
        loses = json.optInt("loses");
    }
}
