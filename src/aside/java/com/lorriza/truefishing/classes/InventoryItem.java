/*
 * Represents one piece of inventory, identified by type, name, count (prop), unit text, a double
 * sost, an id and a map of extra properties, and stores it as one JSON file per item. The three
 * fromJSON variants differ only in how they build the path before delegating to the single-path
 * reader. That reader returns null on a missing file or a missing key. Equality compares every
 * field, except that counts are ignored between two items of type nazh. Sort order depends on the
 * shared GameEngine.INSTANCE.invsort setting.
 */
package com.lorriza.truefishing.classes;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.google.common.collect.ComparisonChain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryItem extends Item implements Cloneable, Serializable, Comparable {
    public String type, name, prop_add;
    public int prop, id;
    public double sost;
    public Map<String, Double> extra_props;

    // serialize
    public static InventoryItem fromJSON(String path) {
        JSONObject json = getJSON(path);
        if (json == null) {
            return null;
        }
        InventoryItem invitem = new InventoryItem();
        try {
            invitem.type = json.getString("type");
            invitem.name = json.getString("name");
            invitem.prop = json.getInt("prop");
            invitem.prop_add = json.getString("prop_add");
            invitem.sost = json.getDouble("sost");
            invitem.id = json.getInt("id");
            // extra_props is read with optJSONObject, so its absence does not fail the load. What
            // gets stored is the result of MediaDescriptionCompatApi21$Builder.toMap on it.
            invitem.extra_props = MediaDescriptionCompatApi21$Builder.toMap(json.optJSONObject("extra_props"));
        } catch (JSONException e) {
            return null;
        }
        return invitem;
    }
    public static InventoryItem fromJSON(String dir, String name) {
        return fromJSON(dir + "/" + name);
    }
    public static InventoryItem fromJSON(String dir, int invset) {
        // No separator is added: fromJSON("files/ud", 3) reads files/ud3.json, which matches the
        // name Item.toJSON(String, int) writes.
        return fromJSON(dir + invset + ".json");
    }

    @Override
    public JSONObject getJSONImpl() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", this.type);
        json.put("name", this.name);
        json.put("prop", this.prop);
        json.put("prop_add", this.prop_add);
        json.put("sost", this.sost);
        json.put("id", this.id);
        json.put("extra_props", new JSONObject(this.extra_props));
        return json;
    }
    // endof serialize


    public boolean isForLake() {
        // extra_props must be non-null here. The no-argument constructor leaves it null until
        // fromJSON fills it.
        return this.extra_props.containsKey("lake");
    }
    /*
     * Class logic
     */
    public InventoryItem() {}

    public InventoryItem(String n_type, String n_name, int n_prop, String n_prop_add, int n_sost) {
        this.type = n_type;
        this.name = n_name;
        this.prop = n_prop;
        this.prop_add = n_prop_add;
        this.sost = n_sost;
        this.extra_props = new LinkedHashMap<>();
    }

    public InventoryItem(BaitItem baititem) {
        // An item built from a bait becomes type nazh with sost 100 and the pcs unit text. The
        // bait's image id and chosen flag are not carried over.
        this("nazh", baititem.name, baititem.prop, App.getContext().getString(R.string.pcs), 100);
        this.id = baititem.id;
    }

    public InventoryItem(String n_type, String n_name, int n_prop, String n_prop_add, int n_sost, int n_id) {
        this(n_type, n_name, n_prop, n_prop_add, n_sost);
        this.id = n_id;
    }

    @Override
    public InventoryItem clone() {
        InventoryItem invitem;
        try {
            invitem = (InventoryItem)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        invitem.type = this.type;
        invitem.name = this.name;
        invitem.prop = this.prop;
        invitem.prop_add = this.prop_add;
        invitem.sost = this.sost;
        invitem.id = this.id;
        // The map is not copied, so the clone and the original share one extra_props, and a change
        // made through either shows in both.
        invitem.extra_props = this.extra_props;
        return invitem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof InventoryItem))
            return false;
        InventoryItem other = (InventoryItem) obj;
        if (!type.equals(other.type))
            return false;
        if (!name.equals(other.name))
            return false;
        // type already matched above, so prop is skipped only when both items are of type nazh.
        // Two nazh stacks of 5 and 20 of the same bait are equal if everything else matches.
        if ((prop != other.prop) && !other.type.equals("nazh"))
            return false;
        if (!prop_add.equals(other.prop_add))
            return false;
        if (sost != other.sost)
            return false;
        if (id != other.id)
            return false;
        if (!extra_props.equals(other.extra_props))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        int first = 0;
        InventoryItem other = (InventoryItem) o;
        // With invsort set to abc, name decides first. Otherwise, or when the names are equal,
        // items order by prop and then sost, so prop 3 sorts before prop 5 regardless of sost.
        if (GameEngine.INSTANCE.invsort.equals("abc")) {
            first = this.name.compareTo(other.name);
            if (first != 0) return first;
        }
        return ComparisonChain.start().compare(this.prop, other.prop)
                .compare(this.sost, other.sost).result();
    }
}
