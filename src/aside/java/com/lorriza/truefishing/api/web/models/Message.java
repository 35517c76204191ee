/*
 * Base for timed player messages, holding a nick, a location number and a Calendar time. The JSON
 * constructor fills these in, compareTo orders messages by time, and getJSONImpl builds the
 * outgoing object that subclasses extend.
 */
package com.lorriza.truefishing.api.web.models;

import com.lorriza.truefishing.api.auth.AuthHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message extends Model implements Comparable {

    public String nick;
    public int loc;
    public Calendar time;

    public Message() {}

    public Message(JSONObject json) {
        this.nick = json.optString("nick");
        this.loc = json.optInt("loc");
        time = new GregorianCalendar();
        // A missing "time" key gives 0, which sets the calendar to the epoch.
        time.setTimeInMillis(json.optLong("time"));
    }

    @Override
    public int compareTo(Object msg) {
        // The argument must be a Message, or the cast throws. Earlier times sort first.
        return time.compareTo(((Message) msg).time);
    }

    @Override
    public JSONObject getJSONImpl() throws JSONException {
        JSONObject json = new JSONObject();
        // The outgoing JSON identifies the sender by the email from AuthHelper, not by nick.
        json.put("email", AuthHelper.getEmail());
        json.put("loc", loc);
        json.put("time", time.getTimeInMillis());
        return json;
    }
}
