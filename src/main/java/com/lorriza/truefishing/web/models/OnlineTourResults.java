/*
 * Parses an online tour's results: base fields via TourResults and each "results" entry into an
 * OnlineTourResult, kept in array order.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.HTML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OnlineTourResults extends TourResults {
    public final List<OnlineTourResult> results;

    public OnlineTourResults(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("results");
        // An empty array yields an immutable empty list, which callers must not modify.
        if (HTML.isEmpty(array)) {
            results = Collections.emptyList();
        } else {
            List<OnlineTourResult> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(new OnlineTourResult(array.optJSONObject(i)));
            }
            results = list;
        }
    }
}
