/*
 * A clan quest whose conditions are three int arrays: fish_ids, needed and weights. getJSONImpl
 * nests those arrays under conditions, and isRegistered treats id -1 as no quest. end resets every
 * field to that empty state and then saves the settings.
 */
package com.lorriza.truefishing.web.models;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.util.HTML;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClanQuest extends BaseInfo implements Model {

    public int id;
    public int[] fish_ids;
    public int[] needed;
    public int[] weights;
    public boolean accepted;

    public ClanQuest(boolean clan) {
        super(clan);
    }

    /**
     * The arrays are shared with other, not copied, and accepted, isActive and weatherSynced keep
     * their current values.
     */
    public void copyFrom(ClanQuest other) {
        id = other.id;
        type = other.type;
        loc_id = other.loc_id;
        fish_ids = other.fish_ids;
        needed = other.needed;
        weights = other.weights;
        startTime = other.startTime;
    }

    @Override public JSONObject getJSONImpl() {
        try {
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("loc", loc_id);
            JSONObject conditions = new JSONObject();
            conditions.put("fish_ids", HTML.toJSONArray(fish_ids));
            conditions.put("needed", HTML.toJSONArray(needed));
            conditions.put("weights", HTML.toJSONArray(weights));
            result.put("conditions", conditions);
            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override public boolean isRegistered() {
        return id != -1;
    }

    /**
     * Unlike copyFrom, this also clears accepted, isActive and weatherSynced.
     */
    public void end() {
        id = -1;
        fish_ids = null;
        needed = null;
        weights = null;
        accepted = false;
        isActive = false;
        type = -1;
        loc_id = -1;
        startTime = 0;
        weatherSynced = false;
        Settings.save(App.INSTANCE.getApplicationContext());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
