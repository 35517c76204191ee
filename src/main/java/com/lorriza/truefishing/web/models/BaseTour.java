/*
 * Common fields of a tournament, read from and written back to JSON. The constructor turns the
 * server's time into local time by subtracting GameEngine's time_shift. getJSONImpl writes the
 * creation fields but neither id nor startTime.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.GameEngine;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTour implements Model, Serializable {

    public long id;
    public int type;
    public int loc_id;
    public int fish_id;
    public int tweight;
    public int players;
    public long startTime;
    public String rodtype = "";

    public BaseTour() {
    }

    public BaseTour(JSONObject json) {
        id = json.optLong("id");
        type = json.optInt("type");
        fish_id = json.optInt("fish");

        // Only types 5, 6 and 9 carry a target weight; for any other type tweight stays 0 on read
        // and is left out on write.
        if (type == 5 || type == 6 || type == 9) tweight = json.optInt("tweight");

        loc_id = json.optInt("loc");
        rodtype = json.optString("udtype");
        players = json.optInt("usercount");
        startTime = json.optLong("time") - GameEngine.INSTANCE.time_shift;
    }

    @Override public JSONObject getJSONImpl() {
        try {
            JSONObject result = new JSONObject();

            result.put("type", type);
            // A fish id of 0 counts as no fish, and the key is then omitted.
            if (fish_id != 0) result.put("fish", fish_id);

            if (type == 5 || type == 6 || type == 9) result.put("tweight", tweight);

            result.put("loc", loc_id);
            result.put("udtype", rodtype);
            result.put("usercount", players);

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
