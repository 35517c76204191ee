/*
 * A tour as exchanged with the server. The JSON constructor reads the type, location, player
 * counts, start time and any prizes. getJSON writes the fields needed to describe or create a
 * tour. Keys that depend on the type, or on a field being set, are read or written only in those
 * cases.
 */
package com.lorriza.truefishing.api.web.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Tour extends Model {
    public long start_time;
    public int id, vid, tweight, players, curplayers, loc, start_after, type;
    public TourPrize first, second, third;

    public Tour() {
        super();
        id = vid = tweight = curplayers = start_after = 0;
        start_time = 0;
    }
    
    public Tour(JSONObject json) {
        super();

        try {
            // Keys checked with has() are optional. The rest are required, and a missing one ends
            // parsing at that point, leaving later fields, including the prizes, unset.
            if (json.has("id"))
                id = json.getInt("id");
            type = json.getInt("type");
            if (json.has("fish"))
                vid = json.getInt("fish");
            // A target weight exists only for type 5 tours.
            if (type == 5)
                tweight = json.getInt("tweight");
            this.loc = json.getInt("loc");
            players = json.getInt("usercount");
            curplayers = json.getInt("players");

            start_time = json.getLong("time");

            if (json.has("first"))
                first = new TourPrize(json.getJSONObject("first"));
            if (json.has("second"))
                second = new TourPrize(json.getJSONObject("second"));
            if (json.has("third"))
                third = new TourPrize(json.getJSONObject("third"));
        } catch (JSONException e) {}
    }
    
    @Override
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        
        try {
            // An id of 0 marks a tour with no server id yet, so the key is left out.
            if (id != 0)
                json.put("id", id);
            json.put("type", type);
            // Tour types that are bound to a specific fish species
            if (type == 3 || type == 4 || type == 5 || type == 7)    
                json.put("fish", vid);
            if (type == 5)
                json.put("tweight", tweight);
            json.put("loc", loc);
            json.put("usercount", players);
            // The start delay is sent only when it is positive.
            if (start_after > 0)
                json.put("start_after", start_after);
            if (first != null)
                json.put("first", first.getJSON());
            if (second != null)
                json.put("second", second.getJSON());
            if (third != null)
                json.put("third", third.getJSON());
        } catch (JSONException e) {
            // Callers get null rather than a partial object.
            json = null;
        }

        return json;
    }
}
