/*
 * Sets up the game process at application start: it stores itself as a static singleton, activates
 * analytics, creates the on-disk folder tree and applies the saved language. It then prepares the
 * fish and base databases, upgrades stored data step by step from the saved inv_version, and seeds
 * quest and permit files. Finally it loads settings, inventory sets, baits and quests into the
 * GameEngine singleton. The order in onCreate matters: folders must exist before any migration or
 * file write, and lang must be read before setLang runs or quests are written with
 * language-specific columns.
 */
package com.lorriza.truefishing;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.lorriza.truefishing.api.auth.AuthHelper;
import com.lorriza.truefishing.classes.BaitItem;
import com.lorriza.truefishing.classes.InventorySet;
import com.lorriza.truefishing.classes.Item;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;
import com.lorriza.truefishing.util.db.DB;
import com.lorriza.truefishing.util.db.DBHelper;
import com.lorriza.truefishing.util.inventory.InvBackup;
import com.lorriza.truefishing.util.inventory.InvConverter;
import com.lorriza.truefishing.util.quests.CustomQuestGenerator;
import com.lorriza.truefishing.util.quests.QuestBase;
import com.lorriza.truefishing.util.quests.RandomQuest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.leakcanary.RefWatcher;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.File;
import java.util.Locale;

public class AppInit extends Application {
    /**
     * Assigned in onCreate; getContext dereferences it, so getContext must not be called before
     * onCreate has run.
     */
    private static AppInit instance;
    private FirebaseAnalytics analytics;
    /**
     * Language code read from the "settings" preferences (default "en"). setLang builds the locale
     * from it, and writeQuest appends it to column names, for example "name_en".
     */
    public String lang;

    public static AppInit getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RefWatcher watcher = RefWatcher.DISABLED;
        // Assigned before the rest of setup so that getInstance and getContext already work while
        // onCreate continues.
        instance = this;

        analytics = FirebaseAnalytics.getInstance(this);

        //metrica
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY");
        configBuilder.withCrashReporting(false);
        configBuilder.withNativeCrashReporting(false);
        configBuilder.withLocationTracking(false);
        configBuilder.withInstalledAppCollecting(false);
        YandexMetrica.activate(getApplicationContext(), configBuilder.build());
        YandexMetrica.enableActivityAutoTracking(this);

        // Folders are created before the migration and seeding steps below, which read and write
        // inside them.
        createPaths();

        lang = getSharedPreferences("settings", MODE_PRIVATE).getString("lang", "en");
        setLang();

        // copy fishes.db
        DBHelper helper = new DBHelper(this, "fishes.db");
        helper.copyDBfromAssets(null);

        // base.db creation
        helper = new DBHelper(this, "base.db");

        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Migration chain: each block upgrades one stored version and sets ver to the next, so the
        // later blocks then run in turn. A stored "1.5.5" passes through every block and ends at
        // "1.9.8", while "1.9.7" runs only the last block. With no stored value the default
        // "1.5.5" runs the whole chain.
        String ver = prefs.getString("inv_version", "1.5.5");
        // update inventory when new version
        if (ver.equals("1.5.5")) {
            //1.5.5->1.5.10
            String path = getFilesDir().getPath();
            InvConverter.deleteBins(new File(path, "inventory/ud"));
            InvConverter.deleteBins(new File(path, "inventory/cat"));
            InvConverter.deleteBins(new File(path, "inventory/les"));
            InvConverter.deleteBins(new File(path, "inventory/cruk"));
            InvConverter.deleteBins(new File(path, "inventory/nazh"));
            InvConverter.deleteBins(new File(path, "inventory/prikorm"));
            InvConverter.deleteBins(new File(path, "inventory/sadok"));
            InvConverter.deleteBins(new File(path, "inventory/misc"));
            InvConverter.deleteBins(new File(path, "inventory/invsets"));
            InvConverter.deleteBins(new File(path, "tours"));
            InvConverter.deleteBins(new File(path, "permits"));
            ver = "1.5.10";
        }
        // Versions 1.5.9 and 1.6.1 need no work of their own; they only join the chain at the next
        // step.
        if (ver.equals("1.5.9")) //1.5.9->1.5.10
            ver = "1.5.10";
        if (ver.equals("1.5.10")) {
            //1.5.10->1.8.1
            editor.remove("nazh_fixed").remove("weather_fixed").remove("quests_fixed").remove("spin_fixed");
            editor.remove("realdate").remove("actionstarted").remove("autosave");
            InvConverter.deleteQuests(getFilesDir().getPath());
            InvConverter.shiftPermits(getFilesDir().getPath());
            ver = "1.8.1";
        }
        if (ver.equals("1.6.1")) //1.6.1->1.8.1
            ver = "1.8.1";
        if (ver.equals("1.8.1")) {
            //1.8.1->1.8.2
            editor.putInt("quest_base_version", 250);
            InvConverter.deleteTours(this);
            ver = "1.8.2";
        }
        if (ver.equals("1.8.2")) {
            //1.8.2->1.9.0
            AuthHelper.getInstance().logout(true);
            editor.remove("sync_not_alert").remove("email");
            editor.remove("create_est_time").remove("est_time");
            editor.remove("weather").remove("temp").remove("pressure");
            editor.remove("nwh").remove("nwm");
            editor.remove("show_depth").remove("show_nazh");
            if (prefs.getInt("add_quest_count", 0) == 15)
                editor.putInt("add_quest_count", 0).putInt("add_quest", 0);
            if (prefs.getInt("del_quest_count", 0) == 30)
                editor.putInt("del_quest_count", 0).putInt("del_quest", 0);
            ver = "1.9.0";
        }
        if (ver.equals("1.9.0")) {
            //1.9.0->1.9.1
            editor.remove("fishcount");
            editor.putInt("depth1", 100).putInt("depth2", 100);
            ver = "1.9.1";
        }
        if (ver.equals("1.9.1")) {
            //1.9.1->1.9.2
            editor.putInt("achievements_base_version", 176);
            deleteDatabase("Records.db");
            InvConverter.renameCutsOfMeat(getFilesDir().getPath());
            ver = "1.9.2";
        }
        if (ver.equals("1.9.2")) {
            //1.9.2->1.9.3
            String path = getFilesDir().getPath();
            InvConverter.resetChangedQuest(path, 15);
            InvConverter.resetChangedQuest(path, 35);
            // ver advances only if the awards were given. Otherwise it stays "1.9.2", is saved
            // that way, and this step and all later ones run again on the next launch.
            if (AchievementsHandler.giveAchievementAwards(this))
                ver = "1.9.3";
        }
        if (ver.equals("1.9.3")) {
            //1.9.3->1.9.7
            editor.remove("new_year_shown").remove("four_year_shown");
            helper = new DBHelper(this, "base.db");
            helper.updateBaseDB();
            InvConverter.updatePermitPrices(this, getFilesDir().getPath());
            ver = "1.9.7";
        }
        if (ver.equals("1.9.7")) {
            //1.9.7->1.9.8
            editor.remove("fsounds");
            String path = getFilesDir().getPath();
            InvConverter.resetChangedQuest(path, 17);
            InvConverter.resetChangedQuest(path, 18);
            InvConverter.resetChangedQuest(path, 20);
            ver = "1.9.8";
        }
        // All editor changes queued by the chain are written here in one apply, together with the
        // version reached.
        editor.putString("inv_version", ver).apply();
        InvBackup.moveOldBackup();

        // copy quests to files
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        // When the stored quest base version is below 423, the quests are recopied, and 423 is
        // stored only if the copy succeeds, so a failed copy is retried on the next launch.
        // Otherwise, an empty quests folder also triggers a copy.
        if (prefs.getInt("quest_base_version", 0) < 423) {
            if (QuestBase.copyQuestsToFiles(this)) //copy new
                prefs.edit().putInt("quest_base_version", 423).apply();
        }
        else {
            String[] quests = new File(getFilesDir() + "/quests").list();
            if (quests.length == 0)
                QuestBase.copyQuestsToFiles(this);
        }
        generatePermitFiles();

        // read all data
        GameEngine instance = GameEngine.getInstance();
        Settings.load(this);
        String path = getFilesDir() + "/inventory/invsets";
        instance.firstInvSet = InventorySet.deserialize(path, 1);
        instance.secondInvSet = InventorySet.deserialize(path, 2);
        // Spin sets get a default speed chosen from the hook name of the matching inventory set.
        if (instance.isSpin(1))
            instance.setDefaultSpinSpeed(this, 1, instance.firstInvSet.hook.name);
        if (instance.isSpin(2))
            instance.setDefaultSpinSpeed(this, 2, instance.secondInvSet.hook.name);
        instance.bait1 = BaitItem.fromJSON(path, "nazh1.json");
        instance.bait2 = BaitItem.fromJSON(path, "nazh2.json");

        instance.randomQuest = RandomQuest.generateQuest();
        CustomQuestGenerator.deleteCustomQuests(this);
        instance.recalcExp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A system configuration change can bring back the device locale, so the chosen language
        // is applied again.
        super.onConfigurationChanged(newConfig);
        setLang();
    }

    /**
     * With a path, refreshes only the quest whose id Item.getID takes from that path, and refuses
     * ids that start with "-". With null, writes every row of the quests table to quests/1.bin,
     * 2.bin and so on, in cursor order. Returns false when the database or the query yields null,
     * and true otherwise.
     */
    public final boolean copyQuestsToFiles(String path) {
        if (path != null && Item.getID(path).startsWith("-"))
            return false;

        SQLiteDatabase db = new DBHelper(this, "quests.db").getWritableDatabase();
        if (db == null)
            return false;

        Cursor cursor;
        if (path != null) { //copy single
            cursor = DB.query(db, "quests", null, "_id = " + Item.getID(path));
            if (cursor == null)
                return false;

            writeQuest(path, cursor);
        }
        else { //copy multiple (all)
            cursor = DB.query(db, "quests", null);
            if (cursor == null)
                return false;

            for (int i = 0; i < cursor.getCount(); i++) {
                writeQuest(getFilesDir() + "/quests/" + (i + 1) + ".bin", cursor);
                cursor.moveToNext();
            }
        }
        cursor.close();

        if (db.isOpen())
            db.close();

        return true;
    }

    /**
     * Builds a Quest from the cursor's current row. The three comma-separated columns give the
     * target arrays (the Q fields), and each target array is paired with a progress array (the C
     * field) of the same length.
     */
    private void writeQuest(String path, Cursor cursor) {
        Quest quest = new Quest();
        quest.id = cursor.getInt(0);
        quest.npc_name = DB.getString(cursor, "npc_name_" + lang);
        quest.name = DB.getString(cursor, "name_" + lang);
        quest.descr = DB.getString(cursor, "description_" + lang);
        quest.type = DB.getString(cursor, "type");
        quest.prev_id = DB.getInt(cursor, "last_q");
        quest.weightQ = DB.getString(cursor, "weights").split(",");
        quest.numbersQ = DB.getString(cursor, "numbers").split(",");
        quest.fish_idQ = DB.getString(cursor, "fish_types").split(",");
        quest.item_id = DB.getInt(cursor, "pr_id");
        quest.exp = DB.getInt(cursor, "exp");
        quest.money = DB.getInt(cursor, "money");
        quest.lvl = DB.getInt(cursor, "need_lvl");

        // If the file already exists, the player's status and progress arrays are kept, so only
        // the text and targets from the database are refreshed.
        if (new File(path).exists()) { //quest is already copied, just update fields
            Quest copied = Quest.deserialize(path);
            quest.status = copied.status;
            quest.weightC = copied.weightC;
            quest.numbersC = copied.numbersC;
            quest.fish_idC = copied.fish_idC;
        }
        else { //copy new quest
            quest.status = "INACTIVE";
            // For example, weights "2,5" gives weightQ {"2","5"} and weightC {"0","0"}.
            quest.weightC = new String[quest.weightQ.length];
            quest.numbersC = new String[quest.numbersQ.length];
            quest.fish_idC = new String[quest.fish_idQ.length];
            for (int i = 0; i < quest.weightQ.length; i++)
                quest.weightC[i] = "0";
            for (int i = 0; i < quest.numbersQ.length; i++)
                quest.numbersC[i] = "0";
            for (int i = 0; i < quest.fish_idQ.length; i++)
                quest.fish_idC[i] = "0";
        }
        quest.serialize(path);
    }

    /**
     * mkdir creates only one level and leaves an existing folder as it is, so "inventory" must
     * come before its subfolders; running this on every start is harmless.
     */
    public final void createPaths() {
        File path = getFilesDir();
        new File(path, "inventory").mkdir();
        new File(path, "inventory/ud").mkdir();
        new File(path, "inventory/ud_spin").mkdir();
        new File(path, "inventory/cat").mkdir();
        new File(path, "inventory/les").mkdir();
        new File(path, "inventory/cruk").mkdir();
        new File(path, "inventory/spin").mkdir();
        new File(path, "inventory/nazh").mkdir();
        new File(path, "inventory/prikorm").mkdir();
        new File(path, "inventory/sadok").mkdir();
        new File(path, "inventory/misc").mkdir();
        new File(path, "inventory/invsets").mkdir();
        new File(path, "quests").mkdir();
        new File(path, "tours").mkdir();
        new File(path, "permits").mkdir();
    }

    public final void deleteFiles(String path) {
        deleteRecursive(new File(getFilesDir(), path));
    }

    /**
     * Children are removed first because File.delete does not remove a non-empty directory.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child: fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    /**
     * Writes permits/0.json through 19.json, each priced from the loc_cost entry at the same
     * index. Files that already exist are skipped, so saved permits keep their state. loc_cost
     * needs at least 20 entries.
     */
    private void generatePermitFiles() {
        String path = getFilesDir() + "/permits/";
        Permit permit;
        int[] ld_cost = getResources().getIntArray(R.array.loc_cost);
        for (int i = 0; i < 20; i++) {
            String file = path + i + ".json";
            if (!(new File(file).exists())) {
                permit = new Permit(i, ld_cost[i], 0);
                permit.toJSON(file);
            }
        }
    }

    /**
     * Sets both the JVM default locale and the resources configuration. From API 17 it uses
     * setLocale; before that it sets the locale field directly.
     */
    public final void setLang() {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources res = getResources();
        Configuration conf = res.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(locale);
        else
            //noinspection deprecation
            conf.locale = locale;

        res.updateConfiguration(conf, null);
    }

    /**
     * Returns the lowest n, starting at 1, for which n.json is missing in path, searching up to
     * the folder's file count. With 1.json and 3.json present, count is 3 and the loop returns 2.
     * With 1.json and 2.json, nothing is missing and 3 is returned. An empty folder gives 1.
     */
    public static int getFreeID(String path) {
        int count = new File(path).list().length + 1;
        if (count > 1) {
            for (int i = 1; i < count; i++) {
                File file = new File(path, i + ".json");
                if (!file.exists())
                    return i;
            }
            return count;
        }
        else
            return 1;
    }
}
