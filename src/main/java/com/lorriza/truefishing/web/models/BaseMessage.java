/*
 * Base for messages with a nick and a millisecond time read from JSON, where missing keys give an
 * empty nick and time 0. Ordering, equals and hashCode use the time alone, so two messages at the
 * same instant are equal whatever their nick. By default contains never matches and getMessage is
 * empty.
 */
package com.lorriza.truefishing.web.models;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public abstract class BaseMessage implements Model, Comparable {

    public String nick;
    public Calendar time = new GregorianCalendar();

    public BaseMessage() {
    }

    public BaseMessage(JSONObject json) {
        nick = json.optString("nick");
        time.setTimeInMillis(json.optLong("time"));
    }

    @Override public final int compareTo(Object o) {
        BaseMessage si2 = (BaseMessage) o;
        return time.compareTo(si2.time);
    }

    @Override public final boolean equals(Object o) {
        return o instanceof BaseMessage && time.equals(((BaseMessage) o).time);
    }

    @Override public final int hashCode() {
        return time.hashCode();
    }

    public boolean contains(String filter) {
        return false;
    }

    public CharSequence getMessage() {
        return "";
    }
}
