/*
 * Holds an item, with its name, count, id and image id, that can be built from an inventory item,
 * a JSON file, another item or a Parcel, and written back to JSON or a Parcel. Every path except
 * the copy constructor and clone sets prop_add to the localized pcs string. Neither JSON nor the
 * Parcel carries chosen or prop_add. Equality compares every field except chosen; ordering
 * compares the name only.
 */
package com.lorriza.truefishing.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NazhItem extends Item implements Cloneable, Parcelable, Comparable<NazhItem> {

public static final Creator<NazhItem> CREATOR = new Creator<NazhItem>() {
	public NazhItem createFromParcel(Parcel in) {
		return new NazhItem(in);
	}

	public NazhItem[] newArray(int size) {
		return new NazhItem[size];
	}
};

public String name;
public int prop, id, imgid;
public String prop_add;
public boolean chosen;

private NazhItem() {}

/**
 * Reads fields in the same order writeToParcel writes them. chosen comes back false and prop_add
 * is rebuilt from resources.
 */
private NazhItem(Parcel in) {
	name = in.readString();
	prop = in.readInt();
	id = in.readInt();
	imgid = in.readInt();
	prop_add = AppInit.getContext().getString(R.string.pcs);
}

public NazhItem(String name, int prop, int id, int imgid) {
	this.name = name;
	this.prop = prop;
	this.id = id;
	this.imgid = imgid;
	prop_add = AppInit.getContext().getString(R.string.pcs);
}

public NazhItem(NazhItem item) {
	if (item != null) {
		name = item.name;
		prop = item.prop;
		prop_add = item.prop_add;
		id = item.id;
		imgid = item.imgid;
	}
}

public NazhItem(InventoryItem item, boolean chosen) {
	this.name = item.name;
	this.prop = item.prop;
	this.prop_add = item.prop_add;
	this.id = item.id;
	// The image id is looked up by name: type "nazh" uses the nazh table, and any other type uses
	// the spin table.
	this.imgid = item.type.equals("nazh") ? Gameplay.getNazhID(item.name) : Gameplay.getSpinID(item.name);
	this.chosen = chosen;
}

public NazhItem(InventoryItem item, boolean chosen, boolean invset) {
	this(item, chosen);
	// When invset is true the count is forced to 1, overriding the count copied from the inventory
	// item.
	this.prop = invset ? 1 : item.prop;
	this.prop_add = item.prop_add;
}

public static NazhItem fromJSON(String file) {
	return fromJSON(getJSON(file));
}

public static NazhItem fromJSON(String path, String file) {
	return fromJSON(path.concat("/").concat(file));
}

/**
 * A missing or mistyped key makes the whole parse return null instead of a partly filled item.
 */
private static NazhItem fromJSON(JSONObject json) {
	if (json == null) return null;
	NazhItem item = new NazhItem();
	try {
		item.name = json.getString("name");
		item.prop = json.getInt("prop");
		item.id = json.getInt("id");
		item.imgid = json.getInt("imgid");
	} catch (JSONException e) {
		return null;
	}
	item.prop_add = AppInit.getContext().getString(R.string.pcs);
	return item;
}

public boolean isNamed(NazhItem item) {
	return item != null && item.name.equals(this.name);
}

protected JSONObject getJSONImpl() throws JSONException {
	JSONObject json = new JSONObject();
	json.put("name", name);
	json.put("prop", prop);
	json.put("id", id);
	json.put("imgid", imgid);
	return json;
}

public boolean equals(Object item) {
	if (this == item) return true;
	if (item == null) return false;
	if (!(item instanceof NazhItem)) return false;
	NazhItem other = (NazhItem)item;
	// The name is dereferenced on both sides, so a null name on this item or on the other item
	// throws before any later field is checked.
	if (!this.name.equals(other.name)) return false;
	else if (this.prop != other.prop) return false;
	else if (!this.prop_add.equals(other.prop_add)) return false;
	else if (this.id != other.id) return false;
	else if (this.imgid != other.imgid) return false;
	return true;
}

/**
 * A constant hash stays consistent with equals, since equal items always share it, but every item
 * lands in the same bucket of a hash table.
 */
public int hashCode() {
	return 0;
}

public NazhItem clone() {
	NazhItem item = null;
	try {
		item = (NazhItem)super.clone();
	} catch (CloneNotSupportedException e) {
		return null;
	}
	item.id = this.id;
	item.name = this.name;
	item.prop = this.prop;
	item.prop_add = this.prop_add;
	item.imgid = this.imgid;
	item.chosen = this.chosen;
	return item;
}

public int describeContents() {
	return 0;
}

/**
 * Only these four fields are written, in the order the Parcel constructor reads them; changing one
 * side breaks the other.
 */
public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(name);
	dest.writeInt(prop);
	dest.writeInt(id);
	dest.writeInt(imgid);
}

/**
 * Orders by name alone, so two items with the same name and different counts compare as 0 even
 * though equals is false.
 */
public int compareTo(@NonNull NazhItem other) {
	return this.name.compareTo(other.name);
}

}
