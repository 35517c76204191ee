/*
 * Chat message model that adds a clan tag, a tag colour and a location to BaseMessage, and
 * serialises only the email from AuthHelper and the location.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.auth.AuthHelper;

import lombok.SneakyThrows;

import org.json.JSONObject;

public abstract class Message extends BaseMessage {
    public String clan_tag;
    public String tag_color;
    public int loc_id;

    public Message(JSONObject json) {
        super(json);
        clan_tag = json.optString("clan_tag");
        int color = json.optInt("tag_color", 0xFFFFFFFF);
        // A missing or white colour gives "white"; any other drops the alpha byte, e.g. 0xFF336699
        // becomes "#336699".
        tag_color = color == 0xFFFFFFFF ? "white" : "#" + String.format("%08X", color).substring(2);
        loc_id = json.optInt("loc");
    }

    public Message() {}

    @Override
    @SneakyThrows
    public JSONObject getJSONImpl() {
        return new JSONObject()
                .put("email", AuthHelper.getEmail())
                .put("loc", loc_id);
    }
}
