package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

/**
 * What the results of an online or clan tour share: the tour type (bb_pos), its fish (vtable_start),
 * the weight of types 5, 6 and 9 (vtable_size) and the rod type (bb). The readers use these names.
 */
public abstract class TourResults {
    public final int bb_pos;
    public final int vtable_start;
    public final int vtable_size;
    public final String bb;

    public TourResults(JSONObject json) {
        bb_pos = json.optInt("type");
        vtable_start = json.optInt("fish_id");
        vtable_size = json.optInt("tweight");
        bb = json.optString("udtype");
    }
}
