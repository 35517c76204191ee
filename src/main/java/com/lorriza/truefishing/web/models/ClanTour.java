/*
 * A clan tournament: BaseTour's fields plus who is taking part. When written to JSON, it adds
 * start to the base fields from startTime as stored, which for a parsed tour already has
 * time_shift subtracted. PlayersInfo holds the count of other players and the names listed under
 * my_players.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.util.HTML;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClanTour extends BaseTour {

    public PlayersInfo playersInfo;

    public ClanTour() {
    }

    public ClanTour(JSONObject json) {
        super(json);

        playersInfo = new PlayersInfo(json);
    }

    @Override public JSONObject getJSONImpl() {
        try {
            return super.getJSONImpl().put("start", startTime);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class PlayersInfo implements Serializable {

        public final int other;
        public final List<String> my;

        public PlayersInfo(JSONObject json) {
            // A missing other_players gives -1, which is kept apart from a real count of 0, and a
            // missing my_players array gives an empty list.
            this(json.optInt("other_players", -1), myPlayers(json));
        }

        public PlayersInfo(int other, List<String> my) {
            this.my = my;
            this.other = other;
        }

        private static List<String> myPlayers(JSONObject json) {
            JSONArray my_players = json.optJSONArray("my_players");
            return my_players == null ? CollectionsKt.emptyList() : HTML.toStringList(my_players);
        }
    }
}
