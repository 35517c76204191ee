/*
 * Chat message model that adds a server id, the text and a moderator flag to Message. It can be
 * built three ways: empty (taking the moderator flag from GameEngine), from server JSON, or from a
 * Parcel. It can also be cloned, turned back into JSON for sending, and rendered by toString as an
 * HTML log line stamped with the current adjusted clock time.
 */
package com.lorriza.truefishing.api.web.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.util.HTML;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends Message implements Parcelable, Cloneable {

    /**
     * The id stays -1 for messages created locally, where no server id is set.
     */
    public long id = -1;
    public String msg;
    public boolean moderator;

    public ChatMessage() {
        this.moderator = GameEngine.INSTANCE.moderator;
    }

    public ChatMessage(JSONObject json) {
        super(json);
        this.id = json.optLong("id");
        // Moderator is true whenever the "moderator" key is present, whatever its value, even
        // false.
        this.moderator = json.has("moderator");
        this.msg = json.optString("msg");
    }

    /**
     * Fields are read in the exact order writeToParcel writes them. Changing one method means
     * changing the other, or fields will shift.
     */
    public ChatMessage(Parcel in) {
        nick = in.readString();
        loc = in.readInt();
        time = (Calendar) in.readSerializable();
        id = in.readLong();
        msg = in.readString();
        moderator = in.readByte() == 1;
    }

    @Override
    public JSONObject getJSONImpl() throws JSONException {
        // Only "msg" is added to the base JSON. The nick, id and moderator flag are not sent,
        // because Message sends the email from AuthHelper instead.
        return super.getJSONImpl().put("msg", msg);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ChatMessage msg;
        try {
            msg = (ChatMessage) super.clone();
        } catch (CloneNotSupportedException err) {
            throw new RuntimeException(err);
        }
        msg.nick = this.nick;
        msg.loc = this.loc;
        // The Calendar is mutable, so it is cloned to keep the copy and the original from sharing
        // it. The other fields are primitives or strings.
        msg.time = (Calendar) time.clone();
        msg.id = this.id;
        msg.msg = this.msg;
        msg.moderator = this.moderator;
        return msg;
    }

    @Override
    public String toString() {
        // The shown time is the device's current time shifted by GameEngine's time_shift in
        // milliseconds, not the message's own time field. "%tR" formats it as 24-hour HH:MM, for
        // example "14:05".
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.MILLISECOND, (int) GameEngine.INSTANCE.time_shift);

        String nick = HTML.player(this.nick, "", this.moderator, true, false, false, "", this.id);
        // Only the text is HTML-escaped here; the nick markup comes from HTML.player. A null msg
        // becomes the literal "null" through String.valueOf.
        return HTML.logMessage(String.format("%tR", cal), nick + ": " + TextUtils.htmlEncode(String.valueOf(this.msg)));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeInt(this.loc);
        dest.writeSerializable(this.time);
        dest.writeLong(this.id);
        dest.writeString(this.msg);
        // The flag is stored as a byte, and the Parcel constructor reads it back as true only when
        // the byte equals 1.
        dest.writeByte((byte) (moderator ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatMessage> CREATOR
            = new Parcelable.Creator<ChatMessage>() {
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
