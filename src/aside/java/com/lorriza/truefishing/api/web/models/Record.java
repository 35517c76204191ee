/*
 * Catch record model: the fish name and id, its weight and depth, the bait, the angler's nick, the
 * location and a time string. Records are built from server JSON, written to and read from a
 * Parcel in one fixed field order, and turned back into JSON by getJSONImpl. Missing JSON keys
 * give 0 or an empty string. An "empty" record keeps only the fish name and id and sets isEmpty.
 */
package com.lorriza.truefishing.api.web.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Record extends Model implements Parcelable {

    public String fish;
    public int fish_id;
    public int weight;
    public int depth;
    public String bait;
    public String nick;
    public int loc;
    public String time;
    public boolean isEmpty;

    public Record() {}

    public Record(JSONObject json) {
        this.fish = json.optString("fish");
        // The fish fields are read before the empty check, so even an empty record names its fish.
        this.fish_id = json.optInt("fish_id");
        // an "empty" record carries only the fish
        if (json.has("empty")) {
            this.isEmpty = true;
            // Returning early leaves weight, depth, bait, nick, loc and time at their defaults.
            return;
        }
        this.weight = json.optInt("weight");
        this.depth = json.optInt("depth");
        this.bait = json.optString("bait");
        this.nick = json.optString("nick");
        this.loc = json.optInt("loc");
        this.time = json.optString("time");
    }

    public Record(Parcel in) {
        // The read order must match writeToParcel. isEmpty is not part of the parcel, so a record
        // built here always has it false.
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
    public JSONObject getJSONImpl() throws JSONException {
        JSONObject json = new JSONObject();
        // The output has fish_id but not the fish name or isEmpty.
        json.put("fish_id", fish_id);
        json.put("weight", weight);
        json.put("depth", depth);
        json.put("bait", bait);
        json.put("nick", nick);
        json.put("loc", loc);
        json.put("time", time);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fish);
        dest.writeInt(this.fish_id);
        dest.writeInt(this.weight);
        dest.writeInt(this.depth);
        dest.writeString(this.bait);
        dest.writeString(this.nick);
        dest.writeInt(this.loc);
        dest.writeString(this.time);
    }

    public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
