/*
 * Groups the four tackle slots of one set and stores each slot as its own JSON file named by
 * prefix and set index. serialize writes each present slot and deletes the file of each empty one,
 * so deserialize with the same index and directory reads back null for that slot. set routes an
 * item into a slot by a type string, copy duplicates each non-null item, and equals compares slot
 * by slot.
 */
package com.lorriza.truefishing.inventory;

import com.lorriza.truefishing.ActInventory;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

/** Набор снастей */
public final class InventorySet implements Serializable
{
    /** префиксы имён JSON-файлов снастей */
    public static final String[] jsonTypeSet = { "ud", "cat", "les", "cruk" };

    /**
     * The hook slot accepts CRUK or SPIN, and InventoryItem treats NAZH items as bait.
     */
    public static final String SPIN = "spin", CRUK = "cruk", NAZH = "nazh";

    /** Удилище */
    public InventoryItem rod;
    /** Катушка */
    public InventoryItem reel;
    /** Леска */
    public InventoryItem line;
    /** Крючок, спиннинг */
    public InventoryItem hook;

    /** десериализация */
    public static InventorySet deserialize(int idx, String path)
    {
        com.lorriza.truefishing.inventory.InventorySet iset = new com.lorriza.truefishing.inventory.InventorySet();

        // With idx 2 this reads path/ud2.json; a missing or invalid file leaves rod null.
        iset.rod  = InventoryItem.fromJSON(idx, path + "/" + jsonTypeSet[0]);
        iset.reel = InventoryItem.fromJSON(idx, path + "/" + jsonTypeSet[1]);
        iset.line = InventoryItem.fromJSON(idx, path + "/" + jsonTypeSet[2]);
        iset.hook = InventoryItem.fromJSON(idx, path + "/" + jsonTypeSet[3]);

        return iset;
    }

    public InventorySet() {}

    /** Сгруппировать предмет с заданным типом */
    public void set(InventoryItem iitem,String t)
    {
        // rod matches any type containing ud, while the other slots need an exact match; a type
        // matching none leaves the set unchanged.
        if (t.contains("ud"))
            rod = iitem;

        if (t.equals("cat"))
            reel = iitem;

        if (t.equals("les"))
            line = iitem;

        if (t.equals(CRUK) || t.equals(SPIN))
            hook = iitem;
    }

    /** Копия этого набора */
    public com.lorriza.truefishing.inventory.InventorySet copy()
    {
        com.lorriza.truefishing.inventory.InventorySet copy = new com.lorriza.truefishing.inventory.InventorySet();

        // Each copied slot shares its extra_props map with the original, as InventoryItem.copy
        // does.
        if (rod != null)
            copy.rod = rod.copy();
        if (reel != null)
            copy.reel = reel.copy();
        if (line != null)
            copy.line = line.copy();
        if (hook != null)
            copy.hook = hook.copy();

        return copy;
    }

    /**
     * A constant hash stays consistent with the slot-wise equals.
     */
    public int hashCode() { return 0; }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj instanceof com.lorriza.truefishing.inventory.InventorySet)
        {
            com.lorriza.truefishing.inventory.InventorySet i = (com.lorriza.truefishing.inventory.InventorySet) obj;

            if (!Objects.equals(rod, i.rod))   return false;
            if (!Objects.equals(reel, i.reel)) return false;
            if (!Objects.equals(line, i.line)) return false;
            if (!Objects.equals(hook, i.hook)) return false;

            return true;
        }
        else return false;
    }

    /** Сериализовать набор */
    public void serialize(ActInventory inventory, int idx)
    {
        // Sets live under the app's files directory in inventory/invsets.
        String path = inventory.getFilesDir() + "/inventory/invsets";

        serialize(idx, path);
    }

    /** сериализация */
    public void serialize(int idx, String path)
    {
        // Deleting the old file keeps a cleared slot from coming back on the next deserialize; a
        // rod with idx 4 is written to path/ud4.json.
        if (rod == null)
            new File(path + "/" + jsonTypeSet[0] + idx + ".json").delete();
        else
            rod.toJSON(path + "/" + jsonTypeSet[0], idx);

        if (reel == null)
            new File(path + "/" + jsonTypeSet[1] + idx + ".json").delete();
        else
            reel.toJSON(path + "/" + jsonTypeSet[1], idx);

        if (line == null)
            new File(path + "/" + jsonTypeSet[2] + idx + ".json").delete();
        else
            line.toJSON(path + "/" + jsonTypeSet[2], idx);

        if (hook == null)
            new File(path + "/" + jsonTypeSet[3] + idx + ".json").delete();
        else
            hook.toJSON(path + "/" + jsonTypeSet[3], idx);
    }
}
