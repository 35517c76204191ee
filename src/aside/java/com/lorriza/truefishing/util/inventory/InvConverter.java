/*
 * Migrates the game's saved files under the app's files directory: it deletes or renames quest,
 * tour and permit files, rewrites permit prices from a resource array, renames one bait item, and
 * merges inventory items that share a name. New bait items are also written here. Each method
 * works on its own folder and goes through the file methods of InventoryItem, Quest and Permit.
 * The methods share no state besides those files and the "settings" preferences, where the tour
 * reset is stored.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.Context;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.util.ArrayUtils;
import com.annimon.stream.function.Predicate;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public final class InvConverter {

    /**
     * For each name the engine's filter accepts, the file itself is deleted, and its ".json"
     * companion takes a name in which every "bin" becomes "json". For example, "5.bin" is removed
     * and "5.bin.json" is renamed to "5.json".
     */
    public static void deleteBins(File from) {
        String[] list = from.list(GameEngine.getInstance().filter);
        if (ArrayUtils.isEmpty(list)) return;
        
        for (String name : list) {
            new File(from, name).delete();
            File tmp = new File(from, name.replace("bin", "json"));
            new File(from, name +".json").renameTo(tmp);
        }
    }

    /**
     * Deletes each entry under "tours" and stores -1 as tour_id. The preference is only reset when
     * the folder listed at least one entry.
     */
    public static void deleteTours(Context ctx) {
        File[] list = new File(ctx.getFilesDir(), "tours").listFiles();
        if (ArrayUtils.isEmpty(list)) return;
        
        for (File file : list) file.delete();
        ctx.getSharedPreferences("settings", 0).edit().putInt("tour_id", -1).apply();
    }

    public static void deleteQuests(String path) {
        String qpath = path +"/quests";
        String[] list = new File(qpath).list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".json");
            } });
        if (ArrayUtils.isEmpty(list)) return;
        
        // Of the ".json" names, only those ending ".bin.json" but not ".json.json" survive. For
        // example, "3.bin.json" is kept, while "3.json" and "3.bin.json.json" are deleted.
        for (String name : list)
            if (name.endsWith(".json.json") || !name.endsWith(".bin.json"))
                new File(qpath, name).delete();
    }

    public static void renameCutsOfMeat(String path) {
        String spath = path +"/inventory/nazh";
        String[] list = new File(spath).list();
        if (ArrayUtils.isEmpty(list)) return;
        for (String name : list) {
            InventoryItem item = InventoryItem.fromJSON(spath, name);
            if (item == null) continue;

            // Only the first matching bait is renamed and rewritten in place. The break leaves any
            // later item named "Cuts of meat" unchanged.
            if (item.name.equals("Cuts of meat")) {
                item.name = "Pieces of meat";
                item.toJSON(spath, name);
                break;
            }
        }
    }

    public static void shiftPermits(String path) {
        String ppath = path +"/permits";
        // Moves 11.json to 12.json first and then 10.json to 11.json. Counting downward frees each
        // target name before the next rename lands on it.
        for (int i=11; i > 9; i--)
            new File(ppath, i +".json").renameTo(new File(ppath, i+1 +".json"));
    }

    public static void resetChangedQuest(String path, int id) {
        String qpath = path +"/quests/"+ id +".bin";
        File file = new File(qpath);
        if (!file.exists()) return;
        
        Quest q = Quest.deserialize(qpath);
        if (q == null) return;
        // The quest file is removed only when it parses and the quest has not ended. Finished
        // quests and unreadable files stay on disk.
        if (!q.ended()) file.delete();
    }

    public static void updatePermitPrices(Context ctx, String path) {
        String ppath = path +"/permits/";
        int[] locCost = ctx.getResources().getIntArray(R.array.loc_cost);
        
        // Rewrites permits 3 to 19 with the price at the same index of loc_cost, keeping each
        // permit's time, so loc_cost needs at least 20 entries. Missing or unreadable permit files
        // are skipped.
        for (int i=3; i < 20; i++) {
            String file = ppath +i+".json";
            Permit p = Permit.fromJSON(file);
            if (p == null) continue;
            
            Permit pnew = new Permit(i, locCost[i], p.time);
            pnew.toJSON(file);
        }
    }

    /**
     * Merges saved items of one type that share a name. The first item seen with a name is kept;
     * for each later one, its prop is added to the kept item, the kept item is rewritten under its
     * id, and the duplicate file is deleted. For example, two "Worm" files with prop 5 and 3 leave
     * one file with 8.
     */
    public static void stack(Context ctx, final String type) {
        String path = ctx.getFilesDir() +"/inventory/"+ type;
        String[] names = new File(path).list();
        if (names == null) return;

        List<InventoryItem> list = new ArrayList<InventoryItem>();

        for (String name : names) {
            final InventoryItem it = InventoryItem.fromJSON(path, name);
            if (it == null) continue;

            // Look for an already collected item with the same name
            int i = ArrayUtils.indexOf(list, new Predicate<InventoryItem>() {
                public boolean test(InventoryItem item) {
                    return item.name.equals(it.name);
                } });
            if (i == -1)
                list.add(it);
            else {
                InventoryItem elem = list.get(i);
                elem.prop += it.prop;
                list.set(i, elem);
                elem.toJSON(path +"/", elem.id);
                new File(path, name).delete();
            }
        }
    }

    /**
     * Creates a bait with count 1, the localized pcs unit and the next free id in the bait folder,
     * then writes it to disk.
     */
    public static void addBait(Context ctx, String name) {
        int id = AppInit.getFreeID(ctx.getFilesDir() +"/inventory/nazh");
        String props = ctx.getString(R.string.pcs);
        InventoryItem item = new InventoryItem("nazh", name, 1, props, id, (byte) 0);
        serializeBait(ctx, item);
    }

    public static void serializeBait(Context ctx, InventoryItem item) {
        String name = ctx.getFilesDir() +"/inventory/nazh/";
        item.toJSON(name, item.id);
    }

}
