/*
 * Loads and saves one quest in two forms: a Java-serialized binary file and a JSON copy at the
 * same path plus ".json". deserialize reads the binary first and falls back to the JSON copy when
 * reading fails or isBroken rejects the result. If the JSON is also unusable, the binary is
 * deleted, QuestBase.copyQuestsToFiles is asked to rewrite it, and the load is retried. serialize
 * always writes the binary and then the JSON copy, so each save refreshes both.
 */
package com.lorriza.truefishing.gameplay.quests;

import android.content.Context;

import androidx.annotation.Keep;

import com.lorriza.truefishing.inventory.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Quest extends Item implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Transient and also left out of getJSONImpl, so it is false after any load, whether from the
     * binary or from JSON.
     */
    public transient boolean replaceable;
    public int id;
    public String npc_name;
    public String name;
    public String descr;
    public String type;
    public int prev_id;
    public int loc_id;
    /**
     * isBroken requires weightC and weightQ to have equal lengths, and numbersC and numbersQ to
     * have equal lengths, for any quest that is not ENDED.
     */
    public String[] weightC;
    public String[] weightQ;
    public String[] numbersC;
    public String[] numbersQ;
    public String[] fish_idQ;
    public int item_id;
    public int exp;
    public int money;
    public int lvl;
    public String status;

    public static final String ACTIVE = "ACTIVE", INACTIVE = "INACTIVE", ENDED = "ENDED", COMPLETED = "COMPLETE";
    public static final String VIEW = "VIEW";
    public static final int ADD_FISH = -1, REMOVE_FISH = -2;
    public static final int DAILY = 0, DAILY_1 = -3, DAILY_2 = -4, DAILY_3 = -5;
    public static final int FINAL_1 = -6, FINAL_2 = -7, FINAL_3 = -8;
    public static final int NEW_YEAR = -9, PUZZLE = -10, WORD = -11, CLAN = -12;

    public Quest() {
        super();
    }

    public static Quest deserialize(String fname) {
        return deserialize(new File(fname));
    }

    public static Quest deserialize(String base_path, int id) {
        return deserialize(new File(base_path + '/' + id + ".bin"));
    }

    /**
     * Any exception, including a failed cast or a missing file, goes to the JSON fallback instead
     * of reaching the caller.
     */
    public static Quest deserialize(File file) {
        try (ObjectInputStream in_f = new ObjectInputStream(new FileInputStream(file))) {
            Quest res = (Quest) in_f.readObject();

            if (res.isBroken()) return fromJSON(file);
            else return res;
        } catch (Exception e) {
            return fromJSON(file);
        }
    }

    private static Quest fromJSON(File file) {
        // The JSON path is the binary path with ".json" appended, for example quests/12.bin.json,
        // matching what serialize writes.
        Quest res = fromJSON(Item.getJSON(file + ".json"));
        if (res == null) {
            // The unreadable binary is removed before copyQuestsToFiles runs; null is returned if
            // that copy reports failure.
            file.delete();
            if (!QuestBase.copyQuestsToFiles(file, 899)) return null;
            res = deserialize(file);
            // Saving the restored quest writes a fresh JSON copy as well, so the next fallback has
            // valid data.
            if (res != null) res.serialize(file);
        }
        return res;
    }

    private static Quest fromJSON(JSONObject obj) {
        if (obj == null) return null;

        try {
            Quest q = fromJSONOrThrow(obj);
            if (q.isBroken()) return null;

            return q;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Every key except loc_id, npc_name, name, description and type is required. A missing one
     * throws JSONException, which fromJSON turns into null.
     */
    private static Quest fromJSONOrThrow(JSONObject obj) throws JSONException {
        Quest q = new Quest();
        q.id = obj.getInt("id");
        q.npc_name = obj.optString("npc_name", null);
        q.name = obj.optString("name", null);
        q.descr = obj.optString("description", null);
        q.type = obj.optString("type", null);
        q.prev_id = obj.getInt("prev_id");
        // Only loc_id has a numeric default; a missing key gives -1, while the other optional keys
        // become null.
        q.loc_id = obj.optInt("loc_id", -1);

        JSONArray arr = obj.getJSONArray("weightC");
        q.weightC = new String[arr.length()];
        for (int i = 0; i < q.weightC.length; i++)
            q.weightC[i] = arr.getString(i);

        arr = obj.getJSONArray("weightQ");
        q.weightQ = new String[arr.length()];
        for (int i = 0; i < q.weightQ.length; i++)
            q.weightQ[i] = arr.getString(i);

        arr = obj.getJSONArray("numbersC");
        q.numbersC = new String[arr.length()];
        for (int i = 0; i < q.numbersC.length; i++)
            q.numbersC[i] = arr.getString(i);

        arr = obj.getJSONArray("numbersQ");
        q.numbersQ = new String[arr.length()];
        for (int i = 0; i < q.numbersQ.length; i++)
            q.numbersQ[i] = arr.getString(i);

        arr = obj.getJSONArray("fish_idQ");
        q.fish_idQ = new String[arr.length()];
        for (int i = 0; i < q.fish_idQ.length; i++)
            q.fish_idQ[i] = arr.getString(i);

        q.item_id = obj.getInt("item_id");
        q.exp = obj.getInt("exp");
        q.money = obj.getInt("money");
        q.lvl = obj.getInt("lvl");
        q.status = obj.getString("status");
        return q;
    }

    /**
     * An ENDED quest needs only status, plus npc_name when id > 0. For example, id 5, status
     * "ENDED", name null is accepted, but the same quest with status ACTIVE is rejected.
     */
    private boolean isBroken() {
        if (id > 0 && npc_name == null) return true;

        // The null check must come before ended(), because ended() calls status.equals and would
        // throw on null.
        if (status == null) return true;
        if (ended()) return false;

        if (name == null) return true;
        if (descr == null) return true;
        if (type == null) return true;

        if (weightC == null || weightQ == null || weightC.length != weightQ.length) return true;
        if (numbersC == null || numbersQ == null || numbersC.length != numbersQ.length) return true;
        return fish_idQ == null;
    }

    public boolean active() {
        return status.equals(ACTIVE);
    }

    public boolean ended() {
        return status.equals(ENDED);
    }

    @Override
    public JSONObject getJSON() {
        return getJson();
    }

    @Override
    public JSONObject getJson() {
        // Any failure, including a JSONException let through by @SneakyThrows, comes back as an
        // unchecked RuntimeException.
        try {
            return getJSONImpl();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SneakyThrows
    public JSONObject getJSONImpl() {
        JSONObject obj = new JSONObject();

        obj.put("id", id);
        // With org.json, putting a null value removes the key, so null text fields are absent from
        // the output and read back as null by fromJSONOrThrow.
        obj.put("npc_name", npc_name);
        obj.put("name", name);
        obj.put("description", descr);
        obj.put("type", type);
        obj.put("prev_id", prev_id);
        obj.put("loc_id", loc_id);

        JSONArray arr = new JSONArray();
        // Iterating a null array throws here, so getJson fails for a quest whose arrays were never
        // set.
        for (String s : weightC) arr.put(s);
        obj.put("weightC", arr);

        arr = new JSONArray();
        for (String s : weightQ) arr.put(s);
        obj.put("weightQ", arr);

        arr = new JSONArray();
        for (String s : numbersC) arr.put(s);
        obj.put("numbersC", arr);

        arr = new JSONArray();
        for (String s : numbersQ) arr.put(s);
        obj.put("numbersQ", arr);

        arr = new JSONArray();
        for (String s : fish_idQ) arr.put(s);
        obj.put("fish_idQ", arr);

        obj.put("item_id", item_id);
        obj.put("exp", exp);
        obj.put("money", money);
        obj.put("lvl", lvl);
        obj.put("status", status);

        return obj;
    }

    public void serialize(Context context) {
        // Produces filesDir/quests/<id>.bin, the same layout deserialize(base_path, id) reads when
        // base_path is filesDir/quests.
        serialize(new File(context.getFilesDir() + "/quests/" + id + ".bin"));
    }

    public void serialize(String fname) {
        serialize(new File(fname));
    }

    public void serialize(File file) {
        try (ObjectOutputStream out_f = new ObjectOutputStream(new FileOutputStream(file))) {
            out_f.writeObject(this);
        } catch (IOException ignored) {}
        // Runs even when the binary write failed and the IOException was swallowed, so the JSON
        // copy can still recover the quest.
        toJSON(file + ".json");
    }
}
