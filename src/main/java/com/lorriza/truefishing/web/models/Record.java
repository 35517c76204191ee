/*
 * A catch record built from server JSON, turned back into JSON, and passed between Android
 * components as a Parcelable, where writeToParcel and the private Parcel constructor write and
 * read eight fields in a fixed order.
 */
package com.lorriza.truefishing.web.models;

import android.os.Parcel;
import android.os.Parcelable;


import lombok.SneakyThrows;

import org.json.JSONObject;

public final class Record implements Model, Parcelable {
    /**
     * Android uses CREATOR to rebuild records, singly or as arrays, from a Parcel.
     */
    public static final Parcelable.Creator<Record> CREATOR =
            new Parcelable.Creator<Record>() {
                @Override public Record createFromParcel(Parcel source) { return new Record(source); }
                @Override public Record[] newArray(int size) { return new Record[size]; }
            };
    public int fish_id, weight, depth, loc;
    public String fish, bait, nick, time;
    public boolean isEmpty;

    public Record() {}

    public Record(JSONObject json) {
        this.fish = json.optString("fish");
        this.fish_id = json.optInt("fish_id");
        // an "empty" record carries only the fish
        if (json.has("empty")) {
            this.isEmpty = true;
            return;
        }
        this.weight = json.optInt("weight");
        this.depth = json.optInt("depth");
        this.bait = json.optString("bait");
        this.nick = json.optString("nick");
        this.loc = json.optInt("loc");
        this.time = json.optString("time");
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two writes or two reads silently
     * shifts values into the wrong fields.
     */
    private Record(Parcel in) {
        fish = in.readString();
        fish_id = in.readInt();
        weight = in.readInt();
        depth = in.readInt();
        bait = in.readString();
        nick = in.readString();
        loc = in.readInt();
        time = in.readString();
    }

    @Override
    @SneakyThrows
    public JSONObject getJSONImpl() {
        // The fish name is not written; only the id and the catch details are.
        JSONObject result = new JSONObject();
        result.put("fish_id", fish_id);
        result.put("weight", weight);
        result.put("depth", depth);
        result.put("bait", bait);
        result.put("nick", nick);
        result.put("loc", loc);
        result.put("time", time);
        return result;
    }

    @Override
    public JSONObject getJson() {
        return getJSONImpl();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fish);
        dest.writeInt(fish_id);
        dest.writeInt(weight);
        dest.writeInt(depth);
        dest.writeString(bait);
        dest.writeString(nick);
        dest.writeInt(loc);
        dest.writeString(time);
    }
}
