/*
 * Applies a patch, named by the task's string argument, to the player's saved state on a
 * background thread. doInBackground has YandexAPI.getPatch fetch it, parses the JSON in
 * YandexAPI.PATCH, and passes its items, quests and achievements arrays to the helpers. It then
 * applies premium days and the exp, money and countfish values: to the live GameEngine when it is
 * loaded, otherwise to the "settings" preferences. Granted items and premium periods are shown as
 * toasts via publishProgress and onProgressUpdate.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.YandexAPI;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Patcher extends AsyncTask {
    private final Context app = AppInit.getContext();

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast requires the arguments to arrive as a String array; only the first element, the
        // patch name, is used.
        return doInBackground((String[]) params);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected final void onProgressUpdate(Object[] str) {
        // Runs on the UI thread for each publishProgress call and formats str[0] into item_added,
        // so the premium message also uses that wording.
        Toast.makeText(app, app.getString(R.string.item_added, str[0]), Toast.LENGTH_SHORT).show();
    }

    private Void doInBackground(String... progress) {
        if (!YandexAPI.getPatch(progress[0])) return null;

        try (BufferedSource s = Okio.buffer(Okio.source(YandexAPI.PATCH))) {
            JSONObject obj = new JSONObject(s.readUtf8());

            saveInvItems(obj.optJSONArray("items"));
            fixQuests(obj.optJSONArray("quests"));
            fixAchievements(obj.optJSONArray("achievements"));

            // optInt yields 0 for an absent key, so zero means no premium was granted.
            int premium = obj.optInt("premium");
            if (premium != 0) {
                if (GameEngine.getInstance().loaded) {
                    BillingItems.addPremium(premium);
                    Settings.save(true);
                } else {
                    SharedPreferences sp = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    long before = sp.getLong("premium_before", 0);
                    long now = System.currentTimeMillis();
                    // An unexpired premium is extended from its end and an expired one restarts
                    // from now. With premium = 7 and an end three days ahead, the new end is ten
                    // days ahead; with an end in the past, it is seven days from now.
                    before = (before > now) ? before + TimeUnit.DAYS.toMillis(premium) : now + TimeUnit.DAYS.toMillis(premium);
                    sp.edit().putLong("premium_before", before).apply();
                    // Drop the cached settings so they are rebuilt from the preferences
                    new File(app.getFilesDir(), "settings.bin").delete();
                }
                Resources r = app.getResources();
                publishProgress(r.getString(R.string.premium_account, r.getQuantityString(R.plurals.days, premium, premium)));
            }

            // These values replace the stored ones rather than adding to them, and a zero or
            // missing value keeps the old one.
            int exp = obj.optInt("exp"), money = obj.optInt("money"), countfish = obj.optInt("countfish");
            GameEngine i = GameEngine.getInstance();
            if (i.loaded) {
                if (exp != 0) {
                    i.exp = exp;
                    i.recalcExp();
                }
                if (money != 0)
                    i.balance = money;
                if (countfish != 0)
                    i.countfish = countfish;
                Settings.save(true);
            } else {
                SharedPreferences.Editor ed = app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                if (exp != 0)
                    ed.putInt("exp", exp);
                if (money != 0)
                    ed.putInt("balance", money);
                if (countfish != 0)
                    ed.putInt("countfish", countfish);
                ed.apply();
                new File(app.getFilesDir(), "settings.bin").delete();
            }
        } catch (IOException | JSONException ignored) {
            return null;
        }

        YandexAPI.deletePatch(progress[0]);
        return null;
    }

    /**
     * Each entry yields count copies. ud, ud_spin, cat, les and prikorm each become a separate
     * InventoryItem file in inventory/<type>/ under a free ID; any other type goes through
     * MiscItems.give once per copy.
     */
    private void saveInvItems(JSONArray arr) {
        if (arr == null) return;

        String basePath = app.getFilesDir() + "/inventory/";
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            String type = obj.optString("type"), name = obj.optString("name");
            int prop = obj.optInt("prop");
            // The prefix makes propadd always start with a space, so a missing field becomes " ".
            String propadd = ' ' + obj.optString("propadd");
            int count = obj.optInt("count");

            switch (type) {
                case "ud":
                case "ud_spin":
                case "cat":
                case "les":
                case "prikorm":
                    for (int j = 0; j < count; j++) {
                        String path = basePath + type, path2 = path + "/";
                        // The ID is looked up again for each copy, after the previous copy's
                        // toJSON call.
                        int id = AppInit.getFreeID(path);
                        new InventoryItem(type, name, prop, propadd, id, (byte) 0).toJSON(path2, id);
                    }
                    break;
                default:
                    for (int j = 0; j < count; j++)
                        MiscItems.give(type, prop);
            }

            // One toast per entry, even when count is 0.
            publishProgress(name);
        }
    }

    /**
     * Each element names a file quests/<name>.bin, which is read, set to "ENDED" and written back
     * to the same path.
     */
    private void fixQuests(JSONArray arr) {
        if (arr == null) return;

        String basePath = app.getFilesDir() + "/quests/";
        for (int i = 0; i < arr.length(); i++) {
            String name = arr.optString(i);
            String path = basePath + name + ".bin";

            Quest q = Quest.deserialize(path);
            q.status = "ENDED";
            q.serialize(path);
        }
    }

    /**
     * Passes each entry's id in both id positions, together with its progress, to
     * AchievementsHandler.check.
     */
    private void fixAchievements(JSONArray arr) {
        if (arr == null) return;

        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            int id = obj.optInt("id");
            AchievementsHandler.check(app, id, id, obj.optInt("progress"), true);
        }
    }
}
