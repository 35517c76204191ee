/*
 * Parses each entry of results into a ClanQuestResult against the quest's needed counts and sorts
 * them in natural order, which is ascending percent, so the lowest share comes first. A missing or
 * empty array gives an empty list, and fishes is read from the top level.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.HTML;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClanQuestResults {

    public final int[] fishes;
    public final List<ClanQuestResult> results;

    public ClanQuestResults(JSONObject json, int[] needed) {
        JSONArray arr = json.optJSONArray("results");
        List<ClanQuestResult> list = new ArrayList<>();
        if (!HTML.isEmpty(arr)) {
            for (int i : RangesKt.until(0, arr.length())) {
                JSONObject result = arr.optJSONObject(i);
                list.add(new ClanQuestResult(result, needed));
            }
        }
        list.sort(null);
        results = list;
        fishes = HTML.toIntArray(json.optJSONArray("fishes"));
    }
}
