/*
 * An entry of a clan list, parsed from JSON into immutable fields. Every read uses an opt
 * accessor, so missing keys leave numbers at 0, text empty and closed false.
 */
package com.lorriza.truefishing.web.models;

import java.io.Serializable;

import org.json.JSONObject;

public final class ClanItem implements Serializable {

    public final String tag;
    public final String name;
    public final int elo;
    public final int id;
    public final int players;
    public final int max_players;
    public final boolean closed;

    public ClanItem(JSONObject json) {
        id = json.optInt("id");
        tag = json.optString("tag");
        name = json.optString("name");
        players = json.optInt("players");
        max_players = json.optInt("max_players");
        elo = json.optInt("elo");
        closed = json.optBoolean("closed");
    }
}
