/*
 * A chat line that can be built locally for sending, parsed from the server, rendered as HTML and
 * passed between Android components as a Parcelable. The local constructor takes nick, clan tag
 * and colour, location and moderator flag from GameEngine, while getJSONImpl sends only the
 * location and the text. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.lorriza.truefishing.web.models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.util.HTML;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessage extends Message implements Parcelable {

    public long id = -1;
    public final String msg;
    public final boolean moderator;

    public ChatMessage(String msg) {
        GameEngine engine = GameEngine.INSTANCE;
        nick = engine.online_nick;
        Clan clan = engine.clan;
        clan_tag = clan == null ? "" : clan.getTag();
        tag_color = clan == null ? "" : clan.getTag_color().getHex();
        loc_id = engine.locID;
        this.msg = msg;
        moderator = engine.moderator;
    }

    public ChatMessage(JSONObject json) {
        super(json);
        id = json.optLong("id");
        // Moderator status comes from whether the key is present, not from its value.
        moderator = json.has("moderator");
        msg = json.optString("msg");
    }

    @Override public boolean contains(String filter) {
        return msg.contains(filter);
    }

    @Override public JSONObject getJSONImpl() {
        try {
            return new JSONObject().put("loc", loc_id).put("msg", msg);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override public CharSequence getMessage() {
        // Nick and message text are each passed through HTML.escape before the surrounding markup
        // is built and parsed by Html.fromHtml in compact mode.
        String msg_str = HTML.addData(HTML.bold(HTML.escape(nick)), clan_tag, tag_color, moderator,
                                false) + ": " + HTML.escape(msg);
        return Html.fromHtml(msg_str, Html.FROM_HTML_MODE_COMPACT);
    }

    @Override public String toString() {
        // The clone leaves the stored time untouched while it is shifted back by time_shift for
        // display; %tR then prints 24-hour hours and minutes, e.g. 14:05.
        Calendar tmp_time = (Calendar) time.clone();
        tmp_time.add(Calendar.MILLISECOND, (int) -GameEngine.INSTANCE.time_shift);

        String nick_str = HTML.player(nick, clan_tag, moderator, true, false, false, tag_color, id) +
                    ": " + HTML.escape(msg);
        return HTML.logMessage(String.format("%tR", tmp_time), nick_str);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick);
        dest.writeString(clan_tag);
        dest.writeString(tag_color);
        dest.writeInt(loc_id);
        dest.writeSerializable(time);
        dest.writeLong(id);
        dest.writeString(msg);
        // On older platforms the flag is written as 1 or 0 by hand; the reading constructor uses
        // readInt for either branch.
        if (Build.VERSION.SDK_INT >= 29) dest.writeBoolean(moderator);
        else dest.writeInt(moderator ? 1 : 0);
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }
        @Override public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public ChatMessage(Parcel in) {
        nick = in.readString();
        clan_tag = in.readString();
        tag_color = in.readString();
        loc_id = in.readInt();
        // From API 33 the typed readSerializable overload is used; older platforms fall back to
        // the untyped call and the cast.
        time = (Calendar) (Build.VERSION.SDK_INT >= 33 ? in.readSerializable(Calendar.class.getClassLoader(), Calendar.class) : in.readSerializable());
        id = in.readLong();
        msg = in.readString();
        moderator = in.readInt() != 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
