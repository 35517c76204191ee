package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

/**
 * Stats extended with the player's level, read from the same JSON object.
 */
public final class UserProfile extends Stats {
    public final int level;

    public UserProfile(JSONObject json) {
        super(json);
        level = json.optInt("level");
    }
}
