/*
 * Builds a JSON body for a chat ban and hands it to WebEngine.send on the admin/users/banchat
 * route.
 */
package com.lorriza.truefishing.api.web;

import org.json.JSONException;
import org.json.JSONObject;

public class Admin {

public static void banChat(String moderator_nick, String nick, String reason, long msg_id, int hours) {
	JSONObject json = new JSONObject();
	try {
		json.put("moderator_nick", moderator_nick);
		json.put("nick", nick);
		// A non-null reason suppresses msg_id, so the payload carries exactly one of the two.
		if (reason != null) json.put("reason", reason);
		else json.put("msg_id", msg_id);
		json.put("hours", hours);
	} catch (JSONException ignored) {
	}
	WebEngine.send("admin/users/banchat", json);
}

}
