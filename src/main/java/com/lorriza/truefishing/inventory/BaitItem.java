/*
 * Holds a bait or spinning entry offered for choosing, built from an inventory item, from a JSON
 * file or from a Parcel. The InventoryItem constructor takes prop from the item's property for
 * bait and from its truncated condition otherwise, and picks the image id with the matching
 * lookup. Parcel writing and reading keep the same five-field order, while JSON keeps only name,
 * prop, id and imgid.
 */
package com.lorriza.truefishing.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Данные о наживке или спиннинге */
public final class BaitItem extends Item implements Comparable<BaitItem>, Parcelable
{
    public static final Parcelable.Creator<BaitItem> CREATOR = new Parcelable.Creator<BaitItem>()
    {
        public BaitItem createFromParcel(Parcel in)
        {
            // порядок чтения совпадает с writeToParcel
            String name = in.readString();
            int prop = in.readInt();
            int id = in.readInt();
            int imgid = in.readInt();
            String prop_add = in.readString();

            // chosen is not in the Parcel, so an item recreated here starts with chosen false.
            return new BaitItem(prop, id, imgid, name, prop_add);
        }

        public BaitItem[] newArray(int size)
        {
            return new BaitItem[size];
        }
    };
    public final int imgid;
    public final int id;
    public int prop;
    public boolean chosen;
    public String name;
    public final String prop_add;

    /** Наживка берёт свойство, спиннинг — состояние */
    public BaitItem(BaseActivity activity, InventoryItem iitem, boolean ch)
    {
        boolean nazh = iitem.type.equals(InventorySet.NAZH);
        name = iitem.name;
        // For a spinning rod the double condition is cast down, so 87.6 becomes 87.
        prop = nazh ? iitem.prop : (int) iitem.sost;
        prop_add = iitem.prop_add;
        id = iitem.id;
        imgid = nazh ? Gameplay.INSTANCE.getBaitID(activity, name) : Gameplay.INSTANCE.getSpinID(activity, name);
        chosen = ch;
    }

    /** Загрузить JSON */
    public static com.lorriza.truefishing.inventory.BaitItem fromJSON(String path, String fname)
    {
        // Reads path/fname; a missing or unparsable file gives null here.
        JSONObject json = Item.getJSON(path + "/" + fname);

        if (json == null)
            return null;

        String name = json.optString("name");

        // prop_add is not in the JSON, so it is filled with the pcs string resource.
        return new com.lorriza.truefishing.inventory.BaitItem(json.optInt("prop"), json.optInt("id"),
                                                                json.optInt("imgid"), name, App.INSTANCE.getApplicationContext().getString(R.string.pcs));
    }

    public BaitItem(int prop, int id, int imgid, String name, String prop_add)
    {
        this.name = name;
        this.prop = prop;
        this.id = id;
        this.imgid = imgid;
        this.prop_add = prop_add;
    }

    /** По алфавиту */
    public int compareTo(BaitItem i)
    {
        // Only names are compared, so two items with the same name and different prop return 0
        // here while equals returns false.
        return name.compareTo(i.name);
    }

    public int describeContents() { return 0; }

    /**
     * A constant hash stays consistent with equals, which compares five fields.
     */
    public int hashCode() { return 0; }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj instanceof com.lorriza.truefishing.inventory.BaitItem)
        {
            com.lorriza.truefishing.inventory.BaitItem i = (com.lorriza.truefishing.inventory.BaitItem) obj;
            // chosen takes no part in equality.
            return name.equals(i.name) && prop == i.prop && prop_add.equals(i.prop_add) &&
                   id == i.id && imgid == i.imgid;
        }
        else return false;
    }

    public JSONObject getJSONImpl()
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("name", name);
            json.put("prop", prop);
            json.put("id", id);
            json.put("imgid", imgid);

            return json;
        }
        catch (JSONException e)
        {
            // Rethrows the checked JSONException unchecked, so the method needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    /** Записать в Parcel */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(name);
        out.writeInt(prop);
        out.writeInt(id);
        out.writeInt(imgid);
        out.writeString(prop_add);
    }

    /**
     * Casting to the inferred T lets a checked exception leave undeclared; the RuntimeException
     * return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
