/*
 * Parses a clan tour's results: base fields via TourResults, "usercount" into number, and each
 * "results" entry into a ClanTourResult, kept in array order.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.HTML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClanTourResults extends TourResults {
    public final List<ClanTourResult> results;
    public final int number;

    public ClanTourResults(JSONObject json) {
        super(json);
        number = json.optInt("usercount");
        JSONArray array = json.optJSONArray("results");
        // An empty array yields an immutable empty list, so callers must not add to it.
        if (HTML.isEmpty(array)) {
            results = Collections.emptyList();
        } else {
            List<ClanTourResult> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(new ClanTourResult(array.optJSONObject(i)));
            }
            results = list;
        }
    }
}
