/*
 * Turns purchase identifiers into game goods. getItem picks three parallel resource arrays and a
 * unit suffix from the id's prefix, builds an InventoryItem from the matching position and saves
 * it through ActInventory.serializeItem. getMiscItem handles bundle identifiers by combining
 * addMoney, addPremium and MiscItems.give, and handles equipment sets with three getItem calls.
 * addMoney and addPremium change the shared GameEngine instance directly.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.Context;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.util.ArrayUtils;

import java.util.concurrent.TimeUnit;

public final class BillingItems {
    public static InventoryItem getItem(Context context, String id) {
        String prop = null;
        int ids = 0, names = 0, props = 0;
        // The prefix picks the resource group: "ud", "spin", "cat" and "les" ids cover whole
        // families, while the bait arrays are reached only by the exact ids "prikorm" and "gmp".
        // The unit is the kg or pcs string resource, or " %" for "cat" items.
        if (id.startsWith("ud")) {
            ids = R.array.ud_ids;
            names = R.array.ud_names;
            props = R.array.ud_props;
            prop = context.getString(R.string.kg);
        } else if (id.startsWith("spin")) {
            ids = R.array.ud_spin_ids;
            names = R.array.ud_spin_names;
            props = R.array.ud_spin_props;
            prop = context.getString(R.string.kg);
        } else if (id.startsWith("cat")) {
            ids = R.array.cat_ids;
            names = R.array.cat_names;
            props = R.array.cat_props;
            prop = " %";
        } else if (id.startsWith("les")) {
            ids = R.array.les_ids;
            names = R.array.les_names;
            props = R.array.les_props;
            prop = context.getString(R.string.kg);
        } else if (id.equals("prikorm") || id.equals("gmp")) {
            ids = R.array.prikorm_ids;
            names = R.array.prikorm_names;
            props = R.array.prikorm_props;
            prop = context.getString(R.string.pcs);
        }
        // The position is looked up with the full id before it is cut down, because the id arrays
        // hold full ids. The same position then selects the name and the integer property.
        int index = ArrayUtils.indexOf(ids, id);
        // Only the part before the first underscore is kept as the item id, so "ud_300" becomes
        // "ud" while "prikorm" and "gmp" stay as they are.
        id = id.contains("_") ? id.substring(0, id.indexOf('_')) : id;
        InventoryItem item = new InventoryItem(id, context.getResources().getStringArray(names)[index],
                    context.getResources().getIntArray(props)[index], prop, 100);
        ActInventory.serializeItem(item);
        return item;
    }

    /**
     * Grants the goods of one bundle identifier. Cases that end in a single MiscItems.give return
     * that call's result directly. Cases that break return the negated position of id in
     * R.array.misc_ids, so an id at position 4 yields -4. An unknown id yields 0 and grants
     * nothing.
     */
    public static int getMiscItem(String id) {
        switch (id) {
            case "pack_1":
                addMoney(100_000);
                addPremium(1);
                break;
            case "pack_2":
                addMoney(1_500_000);
                addPremium(7);
                break;
            case "pack_3":
                addMoney(2_500_000);
                addPremium(30);
                break;
            case "key_bronze":
                return MiscItems.give("key_bronze");
            case "key_silver":
                return MiscItems.give("key_silver");
            case "key_gold":
                return MiscItems.give("key_gold");
            case "key_set":
                MiscItems.give("key_bronze");
                MiscItems.give("key_silver");
                MiscItems.give("key_gold");
                break;
            // Five rounds give five keys of each grade, fifteen in all.
            case "key_set_5":
                for (int i = 0; i < 5; i++) {
                    MiscItems.give("key_bronze");
                    MiscItems.give("key_silver");
                    MiscItems.give("key_gold");
                }
                break;
            case "treasure_gold":
                MiscItems.give("key_gold");
                MiscItems.give("treasure_gold");
                break;
            case "money_bronze":
                addMoney(500_000);
                for (int i = 0; i < 5; i++)
                    MiscItems.give("key_bronze");
                break;
            case "money_silver":
                addMoney(1_000_000);
                for (int i = 0; i < 5; i++)
                    MiscItems.give("key_silver");
                break;
            case "money_gold":
                addMoney(2_000_000);
                for (int i = 0; i < 5; i++)
                    MiscItems.give("key_gold");
                break;
            case "repair_kit_univ":
                return MiscItems.give("repairkit_big", 150);
            case "repair_kit_set_5":
                for (int i = 0; i < 5; i++)
                    MiscItems.give("repairkit_big", 150);
                break;
            case "flake_gold_3":
                // Quest files -6.bin, -7.bin and -8.bin in the quests folder are read in turn. For
                // each one found and active, the first counter rises by 3 but is capped at the
                // first target. For example, counter 8 with target 10 becomes 10 rather than 11,
                // and the quest is marked COMPLETE before being written back.
                String path = AppInit.getContext().getFilesDir() + "/quests/";
                for (int i = -6; i > -9; i--) {
                    Quest quest = Quest.deserialize(path + i + ".bin");
                    if (quest != null && quest.active()) {
                        int c = Integer.parseInt(quest.numbersC[0]);
                        int q = Integer.parseInt(quest.numbersQ[0]);
                        quest.numbersC[0] = String.valueOf(Math.min(c + 3, q));
                        if (Integer.parseInt(quest.numbersC[0]) == q)
                            quest.status = "COMPLETE";
                        quest.serialize(path + i + ".bin");
                    }
                }
                for (int i = 0; i < 3; i++)
                    MiscItems.give("flake_gold");
                break;
            case "mod_10":
                return MiscItems.give("modifier", 10);
            case "mod_20":
                return MiscItems.give("modifier", 20);
            case "echo":
                GameEngine.getInstance().echo_type = "premium";
                return MiscItems.give("echo_premium");
            // Each set gives three items through getItem, one "ud", one "cat" and one "les" of a
            // matching tier, and each is saved as it is built.
            case "set_sarma":
                getItem(AppInit.getContext(), "ud_100");
                getItem(AppInit.getContext(), "cat_50");
                getItem(AppInit.getContext(), "les_100");
                break;
            case "set_barguzine":
                getItem(AppInit.getContext(), "ud_300");
                getItem(AppInit.getContext(), "cat_100");
                getItem(AppInit.getContext(), "les_300");
                break;
            case "set_victoria":
                getItem(AppInit.getContext(), "ud_500");
                getItem(AppInit.getContext(), "cat_150");
                getItem(AppInit.getContext(), "les_500");
                break;
            case "set_neva":
                getItem(AppInit.getContext(), "ud_1000");
                getItem(AppInit.getContext(), "cat_200");
                getItem(AppInit.getContext(), "les_1000");
                break;
            case "set_ladoga":
                getItem(AppInit.getContext(), "ud_1500");
                getItem(AppInit.getContext(), "cat_250");
                getItem(AppInit.getContext(), "les_1500");
                break;
            case "set_baikal":
                getItem(AppInit.getContext(), "ud_2000");
                getItem(AppInit.getContext(), "cat_300");
                getItem(AppInit.getContext(), "les_2000");
                break;
            case "set_andromeda":
                getItem(AppInit.getContext(), "ud_3000");
                getItem(AppInit.getContext(), "cat_400");
                getItem(AppInit.getContext(), "les_3000");
                break;
            case "set_sapphire":
                getItem(AppInit.getContext(), "ud_4000");
                getItem(AppInit.getContext(), "cat_500");
                getItem(AppInit.getContext(), "les_4000");
                break;
            default:
                return 0;
        }
        return -ArrayUtils.indexOf(R.array.misc_ids, id);
    }

    /**
     * Premium time is kept as the epoch millisecond premium_before. An active premium is extended
     * from its current end; otherwise the period starts now. For example, 7 days add 604,800,000
     * ms, so time left on an active premium is kept.
     */
    public static void addPremium(int days) {
        long ms = TimeUnit.DAYS.toMillis(days);
        GameEngine engine = GameEngine.getInstance();
        if (engine.isPremium())
            engine.premium_before += ms;
        else
            engine.premium_before = System.currentTimeMillis() + ms;
    }

    /**
     * The balance change is followed by onUpdateProperties(false) on the same engine, so each
     * money grant in a bundle makes its own call.
     */
    public static void addMoney(int money) {
        GameEngine engine = GameEngine.getInstance();
        engine.balance += money;
        engine.onUpdateProperties(false);
    }
}
