/*
 * Swaps the names of saved inventory items and fish between Russian and English. initLocale fills
 * the en or ru table set from the resources that are current when it runs. localizeItem and
 * getOtherName read both sets, so initLocale must have been called for "en" and for "ru" before
 * any item is localized. localizeItems reads each saved file of a type, finds its name in one
 * language's table and writes back the name at the same index in the other language's table. Fish
 * names come from a database table rather than from resources.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.BaitItem;
import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.InventorySet;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.db.DB;
import com.lorriza.truefishing.util.db.DBHelper;

import java.io.File;

public final class InvLocale {

    private static Names en;
    private static Names ru;

    public static void initLocale(String locale) {
        if (locale.equals("en")) en = new Names();
        if (locale.equals("ru")) ru = new Names();
    }

    /**
     * Holds parallel name tables, so index i in the ru set must name the same thing as index i in
     * the en set.
     */
    private static final class Names {

        final String[] quest_items_inv, tour_items_inv, ud_names,
                       ud_spin_names, cat_names, les_names, hook_names,
                       spin_names, bait_names, prikorm_names, misc_items;

        private Names() {
            Resources res = AppInit.getContext().getResources();
            quest_items_inv = res.getStringArray(R.array.quest_items_inv);
            tour_items_inv = res.getStringArray(R.array.item_random_names);
            ud_names = res.getStringArray(R.array.ud_names);
            ud_spin_names = res.getStringArray(R.array.ud_spin_names);
            cat_names = res.getStringArray(R.array.cat_names);
            les_names = res.getStringArray(R.array.les_names);
            hook_names = res.getStringArray(R.array.hook_names);
            spin_names = res.getStringArray(R.array.spin_names);
            bait_names = res.getStringArray(R.array.bait_names);

            // prikorm_names is the prikorm list followed by the location names in double quotes,
            // and then the prikorm list's last entry is replaced with the ugmp string. For
            // example, with 4 prikorm names, index 3 becomes ugmp and the locations start at index
            // 4. The prikorm array must not be empty.
            String[] arr1 = res.getStringArray(R.array.prikorm_names);
            String[] arr2 = res.getStringArray(R.array.loc_names);
            for (int i=0; i < arr2.length; i++) arr2[i] = '"'+ arr2[i] +'"';

            prikorm_names = new String[arr1.length + arr2.length];
            System.arraycopy(arr1, 0, prikorm_names, 0, arr1.length);
            System.arraycopy(arr2, 0, prikorm_names, arr1.length, arr2.length);
            prikorm_names[arr1.length-1] = res.getString(R.string.ugmp);

            misc_items = res.getStringArray(R.array.misc_items);
        }
    }

    /**
     * Nothing happens when the type folder is missing or empty. "sadok" holds fish, "invsets"
     * holds the two gear sets plus the equipped baits, and any other type holds one item per file.
     */
    public static void localizeItems(String type) {
        String path = AppInit.getContext().getFilesDir() +"/inventory/"+ type;
        String[] list = new File(path).list();
        if (ArrayUtils.isEmpty(list)) return;

        switch (type) {
            case "sadok":
                localizeSadok(path, list);
                break;
            case "invsets":
                // Only sets 1 and 2 are converted, and only their rod, reel, line and hook slots.
                for (int i=1; i < 3; i++) {
                    InventorySet is = InventorySet.deserialize(path, i);
                    if (is.rod != null)  is.rod =  localizeItem(is.rod);
                    if (is.reel != null)  is.reel =  localizeItem(is.reel);
                    if (is.line != null)  is.line =  localizeItem(is.line);
                    if (is.hook != null)  is.hook =  localizeItem(is.hook);
                    is.serialize(path, i);
                }

                // The sets are reloaded from disk so the engine's in-memory sets show the new
                // names. The baits are copied through InventoryItem, renamed and saved as
                // nazh1.json and nazh2.json in the same folder.
                GameEngine ge = GameEngine.getInstance();
                ge.firstInvSet =  InventorySet.deserialize(path, 1);
                ge.secondInvSet =  InventorySet.deserialize(path, 2);
                if (ge.bait1 != null) ge.bait1 = new BaitItem(localizeItem(new InventoryItem(ge.bait1)), true);
                if (ge.bait2 != null) ge.bait2 = new BaitItem(localizeItem(new InventoryItem(ge.bait2)), true);
                if (ge.bait1 != null) ge.bait1.toJSON(path, "nazh1.json");
                if (ge.bait2 != null) ge.bait2.toJSON(path, "nazh2.json");
                break;
            default:
                for (String file : list) {
                    InventoryItem item = InventoryItem.fromJSON(path, file);
                    if (item == null) continue;

                    localizeItem(item).toJSON(path, file);
                }
        }
    }

    private static void localizeSadok(String path, String[] list) {
        SQLiteDatabase db = new DBHelper(AppInit.getInstance(), "fishes.db").getWritableDatabase();
        if (db == null) return;

        // Russian and English fish names are read from the fishs table into parallel arrays, so
        // index i holds the two names from the same row.
        Cursor c = DB.query(db, "fishs", new String[] {"names_ru", "names_en"});
        if (c == null) return;

        int ru_col = c.getColumnIndex("names_ru");
        int en_col = c.getColumnIndex("names_en");
        int count = c.getCount();
        String[] ru_names = new String[count];
        String[] en_names = new String[count];

        for (int i=0; i < count; i++) {
            ru_names[i] = c.getString(ru_col);
            en_names[i] = c.getString(en_col);
            c.moveToNext();
        }
        // The cursor and database are closed before any fish file is rewritten.
        c.close();
        db.close();

        for (String name : list) {
            Fish f = Fish.fromJSON(path, name);
            if (f == null) continue;

            f.name = getOtherName(f.name, ru_names, en_names);
            f.toJSON(path, name);
        }
    }

    /**
     * Picks the table pair by item type, and any unknown type uses the misc tables. The item is
     * renamed in place and also returned, so callers can chain toJSON.
     */
    private static InventoryItem localizeItem(InventoryItem item) {
        String name = item.name;
        switch (item.type) {
            case "ud":
                item.name = getOtherName(item.name, ru.ud_names, en.ud_names);
                break;
            case "ud_spin":
                item.name = getOtherName(item.name, ru.ud_spin_names, en.ud_spin_names);
                break;
            case "cat":
                item.name = getOtherName(item.name, ru.cat_names, en.cat_names);
                break;
            case "les":
                item.name = getOtherName(item.name, ru.les_names, en.les_names);
                break;
            case "cruk":
                item.name = getOtherName(item.name, ru.hook_names, en.hook_names);
                break;
            case "nazh":
                item.name = getOtherName(item.name, ru.bait_names, en.bait_names);
                break;
            case "spin":
                item.name = getOtherName(item.name, ru.spin_names, en.spin_names);
                break;
            case "prikorm":
                item.name = getOtherName(item.name, ru.prikorm_names, en.prikorm_names);
                break;
            default:
                item.name = getOtherName(item.name, ru.misc_items, en.misc_items);
                break;
        }
        // Gear whose name the switch's table didn't hold is looked up in the tour item names.
        if (item.name.equals(name) && ArrayUtils.contains(new String[] {"ud", "ud_spin", "cat", "les", "cruk", "nazh", "spin", "prikorm"}, item.type))
            item.name = getOtherName(item.name, ru.tour_items_inv, en.tour_items_inv);

        return item;
    }

    /**
     * Looks in the Russian table first and returns the English name at the same index; otherwise
     * it does the reverse. For example, a name at ru index 2 returns en[2]. When neither table
     * holds the name, it is returned unchanged.
     */
    private static String getOtherName(String name, String[] ruNames, String[] enNames) {
        int i = ArrayUtils.indexOf(ruNames, name);
        if (i != -1)
            return enNames[i];

        i = ArrayUtils.indexOf(enNames, name);
        if (i != -1)
            return ruNames[i];

        // Tour item names not found: fall back to quest item names
        if (ruNames == ru.tour_items_inv && enNames == en.tour_items_inv) {
            ruNames = ru.quest_items_inv;
            enNames = en.quest_items_inv;
            return getOtherName(name, ruNames, enNames);
        } else
            return name;
    }

}
