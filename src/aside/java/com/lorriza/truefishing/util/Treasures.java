/*
 * Opens treasure chests and presents from the inventory. getPrize rolls a number from 1 to 100
 * against fixed bands for each chest tier, grants the matching reward, then shows it through
 * showTreasurePicture. Rewards go to different places: money to the shared GameEngine balance
 * through addMoney, gear and bait through ActInventory.serializeItem, misc items through
 * MiscItems.give plus the activity's misc list, fish into base.db through tryOpenFish, and permits
 * into their JSON files. Every roll uses the single Random held by GameEngine, and the count
 * handed to the popup means something different for each reward key.
 */
package com.lorriza.truefishing.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;
import com.lorriza.truefishing.util.db.DB;
import com.lorriza.truefishing.util.db.DBHelper;
import com.lorriza.truefishing.util.inventory.MiscItems;
import com.lorriza.truefishing.widget.TreasurePopupWindow;
import com.lorriza.truefishing.widget.models.FishItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static helpers and no fields; all state it changes lives in GameEngine, the database,
 * permit files and the activity.
 */
public final class Treasures {

    /**
     * Builds a popup, picks a title from the reward key, and formats count into it where the
     * string takes one; any key not listed is treated as a fish name.
     */
    private static void showTreasurePicture(ActInventory act, String item, int count) {
        // A null key shows no popup at all.
        if (item == null) return;
        // The popup is sized from one screen parameter, chosen by the orientation flag: 80% of it
        // for the first size and 90% for the second.
        int r = act.getScreenParameter(act.orientation_changed ? 1 : 0);
        TreasurePopupWindow tpw = new TreasurePopupWindow(act, R.id.inv_ll, (int) (r * 0.8), (int) (r * 0.9));
        Resources res = act.getResources();
        String title;
        switch (item) {
            case "shoe":
                title = res.getString(R.string.treasure_open_shoe);
                break;
            case "rightshoe":
                title = res.getString(R.string.treasure_open_right_shoe);
                break;
            case "tincan":
                title = res.getString(R.string.treasure_open_tincan);
                break;
            case "ud":
                title = res.getString(R.string.treasure_open_ud, count);
                break;
            case "ud_spin":
                title = res.getString(R.string.treasure_open_ud_spin, count);
                break;
            case "les":
                title = res.getString(R.string.treasure_open_les, count);
                break;
            case "cat":
                title = res.getString(R.string.treasure_open_cat, count);
                break;
            case "prikorm":
                title = res.getString(R.string.treasure_open_prikorm, count);
                break;
            case "prikorm_gmp":
                title = res.getString(R.string.treasure_open_prikorm_gmp, count);
                break;
            case "repairkit":
                title = res.getString(R.string.treasure_open_repairkit, count);
                break;
            case "modifier":
                title = res.getString(R.string.treasure_open_modifier, count);
                break;
            case "permit":
                // For permits, count is the permit id and is used directly as an index into the
                // location names, so it must lie within that array.
                title = res.getString(R.string.treasure_open_permit, res.getStringArray(R.array.loc_names)[count]);
                break;
            case "money":
                title = res.getString(R.string.treasure_open_money, count);
                break;
            case "empty":
                title = res.getString(R.string.treasure_open_empty);
                break;
            case "key_bronze":
                title = res.getString(R.string.treasure_open_bronze_key);
                break;
            case "key_silver":
                title = res.getString(R.string.treasure_open_silver_key);
                break;
            case "key_gold":
                title = res.getString(R.string.treasure_open_gold_key);
                break;
            default:
                // Fish rewards arrive here because getPrize passes the fish name itself as the
                // key.
                title = res.getString(R.string.treasure_open_fish, item);
                break;
        }
        // A count of -1 marks an unlocked fish, shown with the scroll picture
        String condition = count == -1 ? "scroll" : item;
        // Rewards from "ud_spin" reuse the "ud" picture, while their title stays distinct.
        if (condition.equals("ud_spin")) condition = "ud";
        tpw.setTreasure(act.getString(R.string.treasure_open, title), condition, R.color.lime);
        // The same title also fills the share text, so the popup's share action describes this
        // reward.
        tpw.text = act.getString(R.string.share_treasure_item_text, title);
    }

    /**
     * Grants one random reward for the given chest or present key; any other key grants nothing
     * but still reaches the achievement check at the end.
     */
    public static void getPrize(ActInventory act, String item) {
        String name = "";
        int count = 0;
        Random rnd = GameEngine.getInstance().rnd;
        switch (item) {
            case "treasure_bronze":
                // Bronze bands for a roll of 1 to 100: up to 10 fish, 11 to 35 money, 36 to 45
                // bait, 46 to 65 gear, 66 to 70 shoe, 71 to 80 tin can, 81 to 90 empty, 91 to 95
                // repair kit, 96 to 100 modifier.
                int prize = rnd.nextInt(100) + 1;
                if (prize <= 10) {
                    count = tryOpenFish(act, 1);
                    // If no fish in this tier is still unlearned, the fish roll falls back to the
                    // tier's money reward, so the roll never comes up empty.
                    if (count == -1) {
                        name = "money";
                        count = addMoney(act, getMoneyValue(rnd, 500, 10000));
                    } else {
                        name = Gameplay.getFishNameByID(count);
                        // A count of -1 tells showTreasurePicture to use the scroll picture for a
                        // learned fish.
                        count = -1;
                    }
                } else if (prize <= 35) {
                    name = "money";
                    count = addMoney(act, getMoneyValue(rnd, 500, 10000));
                } else if (prize <= 45) {
                    count = 5;
                    name = getPrikorm(act, rnd, count);
                } else if (prize <= 65) {
                    // The 20-point gear band is split into four 5-point slices, for example a roll
                    // of 57 gives "les".
                    if (prize <= 50) name = "ud";
                    else if (prize <= 55) name = "ud_spin";
                    else if (prize <= 60) name = "les";
                    else name = "cat";
                    String name2 = ArrayUtils.getRandomItem(act, R.array.item_random_names);
                    // "cat" gets 5 to 30, the other gear 10 to 100, since nextInt(n) returns 0 to
                    // n-1.
                    count = name.equals("cat") ? 5 + rnd.nextInt(26) : 10 + rnd.nextInt(91);
                    String params = name.equals("cat")?" %":act.getString(R.string.kg);
                    ActInventory.serializeItem(new InventoryItem(name, name2, count, params, 100));
                } else if (prize <= 70) {
                    String name2 = getMiscName(act, 9);
                    int id = MiscItems.give("shoe");
                    name = "shoe";
                    act.addToMiscList(new FishItem(name2, "", id, name, 0));
                } else if (prize <= 80) {
                    name = "tincan";
                    String name2 = getMiscName(act, 10);
                    int id = MiscItems.give(name);
                    act.addToMiscList(new FishItem(name2, "", id, name, 0));
                } else if (prize <= 90) {
                    // Nothing is granted, and the popup only says the chest was empty.
                    name = "empty";
                } else if (prize <= 95) {
                    count = 15;
                    name = "repairkit";
                    String name2 = getMiscName(act, 7);
                    int id = MiscItems.give(name, count);
                    // The repair kit's fixed 15 is both the amount given to MiscItems and the "15
                    // %" label shown in the list.
                    act.addToMiscList(new FishItem(name2, "15 %", id, name, 1));
                } else if (prize <= 100) {
                    name = "modifier";
                    count = 1 + rnd.nextInt(3);
                    String name2 = getMiscName(act, 6);
                    int id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, count + " %", id, name, 1));
                }
                showTreasurePicture(act, name, count);
                break;
            case "treasure_silver":
                // Silver shifts the bands: up to 10 fish, 11 to 34 money, 35 to 44 bait, 45 to 64
                // gear, 65 to 67 right shoe, 68 to 70 tin can, 71 to 80 repair kit, 81 to 90
                // modifier, 91 to 100 permit.
                prize = rnd.nextInt(100) + 1;
                if (prize <= 10) {
                    count = tryOpenFish(act, 2);
                    if (count == -1) {
                        name = "money";
                        count = addMoney(act, getMoneyValue(rnd, 5000, 50000));
                    } else {
                        name = Gameplay.getFishNameByID(count);
                        count = -1;
                    }
                } else if (prize <= 34) {
                    name = "money";
                    count = addMoney(act, getMoneyValue(rnd, 5000, 50000));
                } else if (prize <= 44) {
                    count = 10;
                    name = getPrikorm(act, rnd, count);
                } else if (prize <= 64) {
                    if (prize <= 49) name = "ud";
                    else if (prize <= 54) name = "ud_spin";
                    else if (prize <= 59) name = "les";
                    else name = "cat";
                    String name2 = ArrayUtils.getRandomItem(act, R.array.item_random_names);
                    // Silver gear is larger: "cat" 5 to 100, other gear 50 to 500.
                    count = name.equals("cat") ? 5 + rnd.nextInt(96) : 50 + rnd.nextInt(451);
                    String params = name.equals("cat")?" %":act.getString(R.string.kg);
                    ActInventory.serializeItem(new InventoryItem(name, name2, count, params, 100));
                } else if (prize <= 67) {
                    String name2 = getMiscName(act, 14);
                    int id = MiscItems.give("rightshoe");
                    name = "rightshoe";
                    act.addToMiscList(new FishItem(name2, "", id, name, 0));
                } else if (prize <= 70) {
                    name = "tincan";
                    String name2 = getMiscName(act, 10);
                    int id = MiscItems.give(name);
                    act.addToMiscList(new FishItem(name2, "", id, name, 0));
                } else if (prize <= 80) {
                    count = 30;
                    name = "repairkit";
                    String name2 = getMiscName(act, 7);
                    int id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, "30 %", id, name, 1));
                } else if (prize <= 90) {
                    name = "modifier";
                    count = 1 + rnd.nextInt(8);
                    String name2 = getMiscName(act, 6);
                    int id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, count + " %", id, name, 1));
                } else if (prize <= 100) {
                    name = "permit";
                    // The permit's id doubles as its file name and as the count shown in the
                    // popup.
                    count = GameEngine.getPermitID();
                    String name2 = act.getFilesDir() + "/permits/" + count + ".json";
                    Permit p = Permit.fromJSON(name2);
                    // When the permit file cannot be read, this break leaves the whole switch, so
                    // no popup appears, yet the achievement check after the switch still runs.
                    if (p == null) break;
                    // A permit whose time is -1 is not extended; the balance gets twice its price
                    // instead.
                    if (p.time == -1) GameEngine.getInstance().balance += p.price * 2;
                    else {
                        // time is kept in minutes, so two days adds 2880 before the permit is
                        // written back.
                        p.time += TimeUnit.DAYS.toMinutes(2);
                        p.toJSON(name2);
                    }
                }
                showTreasurePicture(act, name, count);
                break;
            case "treasure_gold":
                // Gold bands: up to 10 fish, 11 to 30 money, 31 to 45 bait, 46 to 65 gear, 66 to
                // 80 repair kit, 81 to 95 modifier, 96 to 100 permit; gold has no junk and no
                // empty result.
                prize = rnd.nextInt(100) + 1;
                if (prize <= 10) {
                    count = tryOpenFish(act, 3);
                    if (count == -1) {
                        name = "money";
                        count = addMoney(act, getMoneyValue(rnd, 50000, 500000));
                    } else {
                        name = Gameplay.getFishNameByID(count);
                        count = -1;
                    }
                } else if (prize <= 30) {
                    name = "money";
                    count = addMoney(act, getMoneyValue(rnd, 50000, 500000));
                } else if (prize <= 45) {
                    count = 30;
                    name = getPrikorm(act, rnd, count);
                } else if (prize <= 65) {
                    if (prize <= 50) name = "ud";
                    else if (prize <= 55) name = "ud_spin";
                    else if (prize <= 60) name = "les";
                    else name = "cat";
                    String name2 = ArrayUtils.getRandomItem(act, R.array.item_random_names);
                    // Gold gear: "cat" 100 to 400, other gear 500 to 3000.
                    count = name.equals("cat") ? 100 + rnd.nextInt(301) : 500 + rnd.nextInt(2501);
                    String params = name.equals("cat")?" %":act.getString(R.string.kg);
                    ActInventory.serializeItem(new InventoryItem(name, name2, count, params, 100));
                } else if (prize <= 80) {
                    // Unlike the lower tiers, the gold repair kit varies, from 50 to 100, and its
                    // label is built from that value.
                    count = 50 + rnd.nextInt(51);
                    name = "repairkit";
                    String name2 = getMiscName(act, 7);
                    int id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, count + " %", id, name, 1));
                } else if (prize <= 95) {
                    name = "modifier";
                    count = 1 + rnd.nextInt(15);
                    String name2 = getMiscName(act, 6);
                    int id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, count + " %", id, name, 1));
                } else if (prize <= 100) {
                    name = "permit";
                    count = GameEngine.getPermitID();
                    String name2 = act.getFilesDir() + "/permits/" + count + ".json";
                    Permit p = Permit.fromJSON(name2);
                    if (p == null) break;
                    // Same rule as silver, but with five times the price or five extra days.
                    if (p.time == -1) GameEngine.getInstance().balance += p.price * 5;
                    else {
                        p.time += TimeUnit.DAYS.toMinutes(5);
                        p.toJSON(name2);
                    }
                }
                showTreasurePicture(act, name, count);
                break;
            case "present":
                // A present gives three rewards in turn, each with its own roll and popup: money
                // first, then a key, then a misc item.
                prize = rnd.nextInt(100) + 1;
                // A roll of 1 to 69 gives 2018, 70 to 94 gives 20180, and 95 to 100 gives 201800.
                if (prize < 70) count = 2018;
                else if (prize < 95) count = 20180;
                else count = 201800;
                GameEngine.getInstance().balance += count;
                AchievementsHandler.check_money(act, true);
                showTreasurePicture(act, "money", count);
                prize = rnd.nextInt(100) + 1;
                // Keys: a roll of 1 to 69 gives bronze, 70 to 89 silver, 90 to 100 gold; misc
                // names 3, 4 and 5 give their labels.
                if (prize < 70) name = "key_bronze";
                else if (prize < 90) name = "key_silver";
                else name = "key_gold";
                String name2 = null;
                int id = MiscItems.give(name);
                String[] misc = act.getResources().getStringArray(R.array.misc_items);
                switch (name) {
                    case "key_bronze": name2 = misc[3]; break;
                    case "key_silver": name2 = misc[4]; break;
                    case "key_gold": name2 = misc[5]; break;
                }
                act.addToMiscList(new FishItem(name2, "", id, name, 0));
                // count still holds the money amount here, which the key titles do not use.
                showTreasurePicture(act, name, count);
                prize = rnd.nextInt(100) + 1;
                // A roll of 1 to 32 gives a right shoe, 33 to 66 a repair kit of 10 to 49, and the
                // rest a modifier of 2 to 11.
                if (prize < 33) {
                    name = "rightshoe";
                    name2 = misc[14];
                    id = MiscItems.give(name);
                    act.addToMiscList(new FishItem(name2, "", id, name, 0));
                } else if (prize < 67) {
                    name = "repairkit";
                    count = 10 + rnd.nextInt(40);
                    name2 = misc[7];
                    id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, count + " %", id, name, 1));
                } else {
                    name = "modifier";
                    count = 2 + rnd.nextInt(10);
                    name2 = misc[6];
                    id = MiscItems.give(name, count);
                    act.addToMiscList(new FishItem(name2, count + " %", id, name, 1));
                }
                showTreasurePicture(act, name, count);
                break;
        }
        // Presents are left out of this achievement check; every other key, matched or not, runs
        // it.
        if (!item.equals("present")) AchievementsHandler.check(act, 28, 34, -1, true);
    }

    /**
     * Stores count pieces of one bait picked from indices 7 to 27 of the quest item array, so that
     * array needs at least 28 entries.
     */
    private static String getPrikorm(Context ctx, Random rnd, int count) {
        int prize = 7 + rnd.nextInt(21);
        String[] baits = ctx.getResources().getStringArray(R.array.quest_items_inv);
        String params = ctx.getString(R.string.pcs);
        ActInventory.serializeItem(new InventoryItem("prikorm", baits[prize], count, params, 100));
        // Only the last entry of the array gives "prikorm", shown without a toast; for example,
        // with 28 entries index 27 is the last one. Every other pick shows its name in a toast and
        // returns "prikorm_gmp".
        boolean shortMsg = prize != baits.length - 1;
        if (shortMsg) Toast.makeText(ctx, baits[prize], Toast.LENGTH_LONG).show();
        return shortMsg ? "prikorm_gmp" : "prikorm";
    }

    // Marks a random not yet learned fish from the given price third as learned; returns its id or -1
    private static int tryOpenFish(Context ctx, int var) {
        SQLiteDatabase db = new DBHelper(ctx, "base.db").getWritableDatabase();
        if (db == null) return -1;
        Cursor c = DB.query(db, "fishes", new String[]{"id", "learn"}, null, "learn_price");
        if (c == null) return -1;
        // The cursor rows are split into thirds whose order DB.query derives from the learn_price
        // argument. With 10 rows, tier 1 covers 0 to 3, tier 2 covers 3 to 7 and takes the
        // remainder, and tier 3 covers 7 to 10.
        int count = c.getCount(), begin = 0, end = 0;
        // A tier outside 1 to 3 leaves begin and end at 0, and so does an empty table; the loop
        // then runs zero times and -1 is returned.
        switch (var) {
            case 1:
                begin = 0;
                end = count / 3;
                break;
            case 2:
                begin = end = count / 3;
                end = count - end;
                break;
            case 3:
                begin = count - count / 3;
                end = count;
                break;
        }
        c.moveToPosition(begin);
        List<Integer> list = new ArrayList<>();
        // The cursor advances in the loop's update clause, so exactly end - begin rows from begin
        // are read.
        for (int i = 0; i < end - begin; i++, c.moveToNext())
            if (DB.getInt(c, "learn") == 0) list.add(DB.getInt(c, "id"));
        c.close();
        int id = -1;
        if (!list.isEmpty()) {
            id = list.get(GameEngine.getInstance().rnd.nextInt(list.size()));
            ContentValues values = new ContentValues(1);
            values.put("learn", 1);
            // The update marks the fish learned, so later draws in the same tier skip it.
            db.update("fishes", values, "id = " + id, null);
        }
        db.close();
        return id;
    }

    // Draws a normally distributed amount, retrying until it lies within [min, max]
    private static int getMoneyValue(Random rnd, int min, int max) {
        // Integer division happens before widening, so for 500 to 10000 the scale is 3166 rather
        // than 3166.67.
        double scale = (max - min) / 3;
        // This reduces to max - 3 * scale, which puts the mean near min and max about three
        // deviations above it; for 500 to 10000 the offset is 502.
        double offset = 3 * scale - (6 * scale - max);
        int value;
        // Draws below min are rejected, and they make up about half of all draws, so results lean
        // toward the low end and the loop runs about twice on average.
        do value = (int) (rnd.nextGaussian() * scale + offset);
        while (value < min || value > max);
        return value;
    }

    /**
     * Looks up a display name in the misc item array by fixed index; getPrize uses 6 modifier, 7
     * repair kit, 9 shoe, 10 tin can and 14 right shoe.
     */
    private static String getMiscName(Context ctx, int id) {
        return ctx.getResources().getStringArray(R.array.misc_items)[id];
    }

    /**
     * Credits the balance, runs the money achievement check, and returns the amount so callers can
     * pass it straight to the popup as its count.
     */
    private static int addMoney(Context ctx, int count) {
        GameEngine.getInstance().balance += count;
        AchievementsHandler.check_money(ctx, true);
        return count;
    }
}
