/*
 * Groups the four items of one numbered tackle set (rod, reel, line, hook) and saves each to its
 * own file under a directory. Each slot maps to a file prefix (ud, cat, les and cruk), so the rod
 * of set 2 lives at dir/ud2.json. serialize deletes the file of an empty slot, so a later
 * deserialize reads that slot back as null. The same key strings drive getInvItemByKey and set,
 * with spin as a second key for the hook slot.
 */
package com.lorriza.truefishing.classes;

import android.content.Context;
import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import java.io.File;
import java.io.Serializable;

public class InventorySet implements Cloneable, Serializable {
    public InventoryItem rod, reel, line, hook;

    // serialize
    public void serialize(String dir, int invset) {
        if (this.rod == null) {
            // Deleting rather than skipping keeps an old file from bringing back an item that was
            // removed from the set.
            new File(dir + "/ud" + invset + ".json").delete();
        } else {
            this.rod.toJSON(dir + "/ud", invset);
        }
        if (this.reel == null) {
            new File(dir + "/cat" + invset + ".json").delete();
        } else {
            this.reel.toJSON(dir + "/cat", invset);
        }
        if (this.line == null) {
            new File(dir + "/les" + invset + ".json").delete();
        } else {
            this.line.toJSON(dir + "/les", invset);
        }
        if (this.hook == null) {
            new File(dir + "/cruk" + invset + ".json").delete();
        } else {
            this.hook.toJSON(dir + "/cruk", invset);
        }
    }

    public void serialize(Context context, int invset) {
        // For example, set 1 goes to the app's files directory under inventory/invsets, as
        // ud1.json and its sibling files.
        String dir = context.getFilesDir() + "/inventory/invsets";
        this.serialize(dir, invset);
    }

    public static InventorySet deserialize(String dir, int invset) {
        InventorySet invset_obj = new InventorySet();
        // Each slot loads on its own: a missing or unreadable file yields null for that slot only,
        // and the others still load.
        invset_obj.rod = InventoryItem.fromJSON(dir + "/ud", invset);
        invset_obj.reel = InventoryItem.fromJSON(dir + "/cat", invset);
        invset_obj.line = InventoryItem.fromJSON(dir + "/les", invset);
        invset_obj.hook = InventoryItem.fromJSON(dir + "/cruk", invset);
        return invset_obj;
    }
    // endof serialize



    /*
     * Class logic
     */
    @Override
    public InventorySet clone() {
        InventorySet invset;
        try {
            invset = (InventorySet) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, this returns an empty set with all four slots null instead of
            // an error.
            return new InventorySet();
        }
        if (this.rod != null) {
            // Items are cloned one by one, so the copy can be re-equipped without touching the
            // original. Each cloned item still shares its extra_props map with the original item.
            invset.rod = this.rod.clone();
        }
        if (this.reel != null) {
            invset.reel = this.reel.clone();
        }
        if (this.line != null) {
            invset.line = this.line.clone();
        }
        if (this.hook != null) {
            invset.hook = this.hook.clone();
        }
        return invset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof InventorySet))
            return false;
        InventorySet other = (InventorySet) obj;
        if (!MediaDescriptionCompatApi21$Builder.equal(this.rod, other.rod))
            return false;
        if (!MediaDescriptionCompatApi21$Builder.equal(this.reel, other.reel))
            return false;
        if (!MediaDescriptionCompatApi21$Builder.equal(this.line, other.line))
            return false;
        if (!MediaDescriptionCompatApi21$Builder.equal(this.hook, other.hook))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public InventoryItem getInvItemByKey(String pref_key) {
        // The rod is matched by substring, so any key containing ud selects it. The other keys
        // must match exactly, and an unknown key gives null.
        if (pref_key.contains("ud")) {
            return this.rod;
        } else if (pref_key.equals("cat")) {
            return this.reel;
        } else if (pref_key.equals("les")) {
            return this.line;
        } else if (pref_key.equals("cruk") || pref_key.equals("spin")) {
            return this.hook;
        } else {
            return null;
        }
    }

    /**
     * Uses the same key rules as getInvItemByKey. An unknown key changes nothing.
     */
    public void set(String pref_key, InventoryItem invitem) {
        if (pref_key.contains("ud"))
            this.rod = invitem;
        if (pref_key.equals("cat"))
            this.reel = invitem;
        if (pref_key.equals("les"))
            this.line = invitem;
        if (pref_key.equals("cruk") || pref_key.equals("spin"))
            this.hook = invitem;
    }
}
