/*
 * Creates and saves miscellaneous items. buildItem maps an item key to its localized display name,
 * taken by fixed index from the misc_items resource array, along with a unit string and a number.
 * serializeItem gives the item a free id and writes it under inventory/misc, and give does both
 * steps and returns the id. getName and stackable answer lookups by key without touching files.
 */
package com.lorriza.truefishing.util.inventory;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.util.ArrayUtils;
import com.annimon.stream.function.Predicate;

public final class MiscItems {

    /**
     * Holds key prefixes rather than full keys; stackable compares with startsWith.
     */
    private static final String[] STACKABLE = new String[] {"treasure", "key", "flake", "present", "modifier", "repairkit"};

    /**
     * Builds the item with a count of 0.
     */
    public static int give(String name) {
        return serializeItem(buildItem(name, 0));
    }

    public static int give(String name, int count) {
        return serializeItem(buildItem(name, count));
    }

    /**
     * Each key is bound to a fixed index from 0 to 16 in misc_items, so that array needs at least
     * 17 entries. modifier and both repairkits get the "%" unit and 1 as the last argument; every
     * other key gets "" and 0. An unknown key throws IllegalArgumentException, which give passes
     * on to its caller.
     */
    public static InventoryItem buildItem(String name, int count) {
        String[] misc_names = ArrayUtils.getStringArray(R.array.misc_items);

        switch (name) {
            case "treasure_bronze":
                return new InventoryItem(name, misc_names[0], count, "", 0);
            case "treasure_silver":
                return new InventoryItem(name, misc_names[1], count, "", 0);
            case "treasure_gold":
                return new InventoryItem(name, misc_names[2], count, "", 0);

            case "key_bronze":
                return new InventoryItem(name, misc_names[3], count, "", 0);
            case "key_silver":
                return new InventoryItem(name, misc_names[4], count, "", 0);
            case "key_gold":
                return new InventoryItem(name, misc_names[5], count, "", 0);

            case "modifier":
                return new InventoryItem(name, misc_names[6], count, "%", 1);
            case "repairkit":
                return new InventoryItem(name, misc_names[7], count, "%", 1);
            case "repairkit_big":
                return new InventoryItem(name, misc_names[8], count, "%", 1);

            case "shoe":
                return new InventoryItem(name, misc_names[9], count, "", 0);
            case "tincan":
                return new InventoryItem(name, misc_names[10], count, "", 0);
            case "echo_stock":
                return new InventoryItem(name, misc_names[11], count, "", 0);
            case "echo_pro":
                return new InventoryItem(name, misc_names[12], count, "", 0);
            case "echo_premium":
                return new InventoryItem(name, misc_names[13], count, "", 0);
            case "rightshoe":
                return new InventoryItem(name, misc_names[14], count, "", 0);
            case "present":
                return new InventoryItem(name, misc_names[15], count, "", 0);
            case "flake_gold":
                return new InventoryItem(name, misc_names[16], count, "", 0);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces any id the item already had with the next free id in the misc folder, writes the
     * item under that id and returns the id.
     */
    public static int serializeItem(InventoryItem item) {
        String path = AppInit.getContext().getFilesDir() +"/inventory/misc";
        
        item.id = AppInit.getFreeID(path);
        item.toJSON(path +"/", item.id);
        return item.id;
    }

    /**
     * Only the three echo keys have a name here; every other key, even one buildItem accepts,
     * gives "".
     */
    public static String getName(String name) {
        String[] misc_names = ArrayUtils.getStringArray(R.array.misc_items);

        switch (name) {
            case "echo_stock":
                return misc_names[11];
            case "echo_pro":
                return misc_names[12];
            case "echo_premium":
                return misc_names[13];
            default:
                return "";
        }
    }

    /**
     * True when the key starts with any prefix in STACKABLE. For example, "treasure_gold",
     * "key_bronze", "flake_gold" and "repairkit_big" match, while "shoe" and "rightshoe" do not.
     */
    public static boolean stackable(final String name) {
        return ArrayUtils.contains(STACKABLE, new Predicate<String>() {
                    public boolean test(String el) {
                        return name.startsWith(el);
                    } });
    }

}
