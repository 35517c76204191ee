/*
 * One member's quest progress. Each caught count is divided by the matching needed count, the
 * ratios are summed, multiplied by 100 and divided by 3. E.g. needed {10, 20, 5} and fishes {5,
 * 10, 5} give 0.5 + 0.5 + 1 = 2, so percent is about 66.7. Ordering is by percent.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.HTML;

import org.json.JSONObject;

public final class ClanQuestResult implements Comparable {

    public final String nick;
    public final int[] fishes;
    public final double percent;

    public ClanQuestResult(JSONObject json, int[] needed) {
        nick = json.optString("nick");
        fishes = HTML.toIntArray(json.optJSONArray("fishes"));

        double[] results = new double[needed.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = (double) fishes[i] / needed[i];
        }

        double res = 0;
        for (double v : results) res += v;
        percent = res * 100.0 / 3.0;
    }

    @Override public int compareTo(Object o) {
        ClanQuestResult si2 = (ClanQuestResult) o;
        return Double.compare(percent, si2.percent);
    }
}
