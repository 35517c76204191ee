package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

/**
 * Stats extended with the player's nick, level, experience, fish count and avatar flag, read from the same JSON object.
 */
public final class UserProfile extends Stats {
    public final int level;
    public final int exp;
    public final int has_avatar;
    public final int countfish;
    public final String nick;

    public UserProfile(JSONObject json) {
        super(json);
        level = json.optInt("level");
        exp = json.optInt("exp");
        has_avatar = json.optInt("has_avatar");
        countfish = json.optInt("countfish");
        nick = json.optString("nick");
    }
}
