/*
 * Represents one inventory item with type, name, property value, unit, condition, id and an
 * optional map of extra properties. It is loaded from a JSON file or object, from positions 2 to 8
 * of a ClipData, or built directly, and written back through getJSONImpl with the same keys.
 * Sorting depends on the shared GameEngine invsort setting, and equality ignores prop when both
 * items are bait.
 */
package com.lorriza.truefishing.inventory;

import android.content.ClipData;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Данные об инвентарной единице, хранящиеся в ArrayList инвентаря. */
public final class InventoryItem extends Item implements Serializable, Comparable<InventoryItem>
{
    public int prop, id;
    public String name, prop_add, type;
    public LinkedHashMap<String, Double> extra_props;
    public double sost;

    /** Новый инвентарный предмет с состоянием 100 */
    public InventoryItem(int pr, String tp, String nm, String add)
    {
        // Delegates with condition 100.
        this(pr, 100, tp, nm, add);
    }

    public InventoryItem(BaitItem item, int num)
    {
        // Here num becomes prop, so for bait prop holds the count, and the unit is the pcs string
        // resource.
        this(num, 100, InventorySet.NAZH, item.name, App.INSTANCE.getApplicationContext().getString(R.string.pcs));
        id = item.id;
    }

    public static InventoryItem fromJSON(int id, String path)
    {
        // Reads path + id + ".json" with no separator, so path must already end in the file
        // prefix: .../ud and 3 give .../ud3.json. A missing or unparsable file or a missing key
        // returns null.
        JSONObject json = Item.getJSON(path + id + ".json");

        if (json != null)
        {
            try
            {
                return new InventoryItem(json);
            }
            catch (JSONException e) {}
        }

        return null;
    }

    //загрузка инвентаря из файла
    public static InventoryItem fromJSON(File file)
    {
        JSONObject json = Item.getJSON(file);

        if (json != null)
        {
            try
            {
                return new InventoryItem(json);
            }
            catch (JSONException e) {}
        }

        return null;
    }

    /** Загрузить из JSONObject */
    public InventoryItem(JSONObject json) throws JSONException
    {
        // type, name, prop, prop_add, sost and id are required and throw JSONException if absent;
        // extra_props is read as optional.
        type = json.getString("type");
        name = json.getString("name");
        prop = json.getInt("prop");
        prop_add = json.getString("prop_add");
        sost = json.getDouble("sost");
        id = json.getInt("id");
        extra_props = HTML.toDoubleMap(json.optJSONObject("extra_props"));
    }

    /** объект инвентаря с состоянием */
    public InventoryItem(int pr, int sost, String tp, String nm, String add)
    {
        type = tp;
        name = nm;
        prop = pr;
        prop_add = add;
        this.sost = sost;
        extra_props = new LinkedHashMap<>();
    }

    /** объект инвентаря в порядке полей старого формата: тип, имя, свойство, единица, состояние */
    public InventoryItem(String tp, String nm, int pr, String add, int sost)
    {
        this(pr, sost, tp, nm, add);
    }

    /** десериализация из ClipData */
    public InventoryItem(ClipData data)
    {
        // Positions 0 and 1 are not read here; fields start at index 2. A non-numeric prop, sost
        // or id throws NumberFormatException.
        type = data.getItemAt(2).getText().toString();
        name = data.getItemAt(3).getText().toString();
        prop = Integer.parseInt(data.getItemAt(4).getText().toString());
        prop_add = data.getItemAt(5).getText().toString();
        sost = Double.parseDouble(data.getItemAt(6).getText().toString());
        id = Integer.parseInt(data.getItemAt(7).getText().toString());

        // Extra props come from position 8 only when there are exactly nine items; any other count
        // or invalid JSON leaves an empty map.
        if (data.getItemCount() != 9)
            extra_props = new LinkedHashMap<>();
        else
            try
            {
                extra_props = HTML.toDoubleMap(new JSONObject(data.getItemAt(8).getText().toString()));
            }
            catch (JSONException e)
            {
                extra_props = new LinkedHashMap<>();
            }
    }

    public String toString()
    {
        return name;
    }

    /** Возвращает true если предмет для озера. */
    public boolean isForLake()
    {
        // Only the presence of the lake key is checked, not its value.
        return extra_props.containsKey("lake");
    }

    /** Создаем новый экземпляр предмета инвентаря, возвращаем его. */
    public InventoryItem copy()
    {
        InventoryItem result = new InventoryItem(prop, type, name, prop_add);

        result.sost = sost;
        result.id = id;
        // The map is assigned, not duplicated, so the copy and this item share one extra_props
        // map.
        result.extra_props = extra_props;

        return result;
    }

    /** В первую очередь сортируем по алфавиту, потом по свойствам, потом по состоянию */
    public int compareTo(InventoryItem i)
    {
        int result;

        // With invsort equal to abc, names decide first; otherwise names are ignored. Example:
        // props 5 and 3 put the prop 3 item first, and equal props fall to sost, so 40.0 sorts
        // before 100.0.
        if (GameEngine.INSTANCE.invsort.equals("abc"))
        {
            result = name.compareTo(i.name);
            if (result != 0) return result;
        }

        result = Integer.compare(prop, i.prop);
        if (result != 0) return result;

        return Double.compare(sost, i.sost);
    }

    public int hashCode() { return 0; }

    /** Сравнить это с obj. Возвращает true например, если int prop не одинаков и тип предмета -- наживка */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj instanceof InventoryItem)
        {
            InventoryItem i = (InventoryItem) obj;

            // Because type must match too, the prop exemption applies only when both items are
            // bait: bait items with prop 5 and 12 are equal if the rest matches.
            return type.equals(i.type) && name.equals(i.name) && (prop == i.prop || i.type.equals(InventorySet.NAZH))
                    && prop_add.equals(i.prop_add) && sost == i.sost && id == i.id && extra_props.equals(i.extra_props);
        }
        else return false;
    }

    public JSONObject getJSONImpl()
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("type", type);
            json.put("name", name);
            json.put("prop", prop);
            json.put("prop_add", prop_add);
            json.put("sost", sost);
            json.put("id", id);

            // An empty map is left out, which the JSON constructor accepts because it reads the
            // key as optional.
            if (!extra_props.isEmpty())
                json.put("extra_props", new JSONObject(extra_props));

            return json;
        }
        catch (JSONException e)
        {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
