/*
 * A log message about a caught fish, holding its name, weight, species id and tour id on top of
 * the Message fields. It is built from JSON or written back to JSON through the base class, and
 * rendered as an HTML log line.
 */
package com.lorriza.truefishing.api.web.models;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;

import org.json.JSONException;
import org.json.JSONObject;

public class Fish extends Message {
    public int weight, fish_id, tour_id;
    public String name;
    
    public Fish() {
        super();
        weight = fish_id = tour_id = 0;
    }
    
    public Fish(JSONObject json) {
        super(json);
        
        // Keys are read in order, so a missing key stops reading at that point and leaves the
        // later fields unset.
        try {
            name = json.getString("name");
            weight = json.getInt("weight");
            fish_id = json.getInt("fish_id");
            tour_id = json.getInt("tour_id");
        } catch (JSONException e) {}
    }
    
    @Override
    public JSONObject getJSON() {
        JSONObject json = super.getJSON();
        
        try {
            json.put("weight", weight);
            json.put("fish_id", fish_id);
            json.put("tour", tour_id);
        } catch (JSONException e) {
            // Callers get null instead of a partly filled object when a put fails.
            json = null;
        }

        return json;
    }
    
    @Override
    public String toString() {
        AppInit app = AppInit.getInstance();
        // %tR formats time as 24-hour hours and minutes, for example 14:05.
        return HTML.log_msg(String.format("%tR", time), app.getString(R.string.loc_logtext_bot,
                HTML.player(nick), HTML.font("aqua", HTML.bold(name)), HTML.font("aqua", GameEngine.getWeight(app, weight))));
    }
}
