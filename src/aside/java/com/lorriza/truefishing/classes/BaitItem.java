/*
 * Holds one bait entry (name, count in prop, id, image id, unit text and a chosen flag) and moves
 * it between a JSON file, an Android Parcel and an InventoryItem. The JSON and Parcel paths store
 * the same four fields, name, prop, id and imgid. The Parcel path writes and reads them in one
 * fixed order. prop_add is never stored: both load paths fill it from the R.string.pcs resource,
 * and chosen comes back as false. Equality covers every field except chosen, while ordering uses
 * name alone.
 */
package com.lorriza.truefishing.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaitItem extends Item implements Cloneable, Parcelable, Comparable {
    public static final Parcelable.Creator<BaitItem> CREATOR = new Parcelable.Creator<BaitItem>() {
        @Override
        public BaitItem createFromParcel(Parcel in) {
            return new BaitItem(in);
        }

        @Override
        public BaitItem[] newArray(int size) {
            return new BaitItem[size];
        }
    };

    public int id, imgid, prop;
    public boolean chosen;
    public String name, prop_add;


    // serialize
    public static BaitItem fromJSON(String dir, String name) {
        // Returns null when the file is missing or unreadable, and also when any of the four keys
        // is absent or of the wrong type.
        JSONObject json = getJSON(dir + "/" + name);
        BaitItem baititem = null;
        if (json != null) {
            baititem = new BaitItem();
            try {
                baititem.name = json.getString("name");
                baititem.prop = json.getInt("prop");
                baititem.id = json.getInt("id");
                baititem.imgid = json.getInt("imgid");
            } catch (JSONException e) {
                return null;
            }
            baititem.prop_add = App.getContext().getString(R.string.pcs);
        }
        return baititem;
    }

    @Override
    public JSONObject getJSONImpl() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", this.name);
        json.put("prop", this.prop);
        json.put("id", this.id);
        json.put("imgid", this.imgid);
        return json;
    }
    // endof serialize


    /*
     * Parcelable
     */
    public BaitItem(String n_name, int n_prop, int n_id, int n_imgid) {
        this.name = n_name;
        this.prop = n_prop;
        this.id = n_id;
        this.imgid = n_imgid;
        this.prop_add = App.getContext().getString(R.string.pcs);
    }
    /**
     * Reads in the order writeToParcel writes: name, prop, id, imgid. Changing one side without
     * the other shifts every value.
     */
    public BaitItem(Parcel in) {
        this.name = in.readString();
        this.prop = in.readInt();
        this.id = in.readInt();
        this.imgid = in.readInt();
        this.prop_add = App.getContext().getString(R.string.pcs);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.prop);
        dest.writeInt(this.id);
        dest.writeInt(this.imgid);
    }
    /*
     * Class logic
     */
    public BaitItem() {}

    public BaitItem(BaitItem baititem) {
        // A null source leaves every field at its default: null strings, zero numbers and chosen
        // false.
        if (baititem == null) return;
        this.name = baititem.name;
        this.prop = baititem.prop;
        this.prop_add = baititem.prop_add;
        this.id = baititem.id;
        this.imgid = baititem.imgid;
        this.chosen = baititem.chosen;
    }

    public BaitItem(InventoryItem inv_item, boolean chosen) {
        this.name = inv_item.name;
        this.prop = inv_item.prop;
        this.prop_add = inv_item.prop_add;
        this.id = inv_item.id;
        // The image id is looked up by name, through Gameplay.getBaitID for items of type nazh and
        // through Gameplay.getSpinID for any other type.
        this.imgid = inv_item.type.equals("nazh")
                ? Gameplay.getBaitID(inv_item.name) : Gameplay.getSpinID(inv_item.name);
        this.chosen = chosen;
    }

    public BaitItem(InventoryItem inv_item, boolean chosen, boolean single) {
        this(inv_item, chosen);
        // With single set, the bait carries one unit whatever the stack size: an inventory stack
        // with prop 12 becomes a bait with prop 1. Otherwise the full count is kept.
        this.prop = single ? 1 : inv_item.prop;
        this.prop_add = inv_item.prop_add;
    }

    @Override
    public BaitItem clone() {
        BaitItem baititem;
        try {
            // The copy is shallow: name and prop_add point at the same String objects as in the
            // original.
            baititem = (BaitItem)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        baititem.id = this.id;
        baititem.name = this.name;
        baititem.prop = this.prop;
        baititem.prop_add = this.prop_add;
        baititem.imgid = this.imgid;
        baititem.chosen = this.chosen;
        return baititem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof BaitItem))
            return false;
        BaitItem other = (BaitItem) obj;
        // chosen is left out, so a selected and an unselected copy of the same bait compare equal.
        if (!name.equals(other.name))
            return false;
        if (prop != other.prop)
            return false;
        if (!prop_add.equals(other.prop_add))
            return false;
        if (id != other.id)
            return false;
        if (imgid != other.imgid)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals however the mutable fields change, though
        // every instance lands in the same hash bucket.
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by name alone. An argument that is not a BaitItem makes the cast throw
        // ClassCastException.
        BaitItem other = (BaitItem) o;
        return this.name.compareTo(other.name);
    }
}
