/*
 * One clan's line in tournament results: clan id and name, place and result, parsed from JSON,
 * with missing keys giving 0 or empty text.
 */
package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

public final class ClanTourResult {

    public final int place;
    public final int result;
    public final int clan_id;
    public final String clan;

    public ClanTourResult(JSONObject json) {
        clan_id = json.optInt("clan_id");
        clan = json.optString("clan");
        place = json.optInt("place");
        result = json.optInt("result");
    }
}
