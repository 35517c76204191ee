/*
 * Holds a caught fish with its weight in grams, the flags that choose its display color, and a
 * short JSON form of name and weight.
 */
package com.lorriza.truefishing.inventory;

import com.lorriza.truefishing.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Данные о пойманой рыбе */
public final class Fish extends Item implements Comparable<Fish>
{
    public String fileName, name, formattedWeight;
    public int id;
    public boolean record, trophy, valuableTrophy, bait;
    public final int weight;

    public Fish(int id, int weight, String name)
    {
        this.id = id;
        this.name = name;
        this.weight = weight;
        // fileName and formattedWeight start empty, not null.
        fileName = "";
        formattedWeight = "";
    }

    public int compareTo(Fish i)
    {
        return name.compareTo(i.name);
    }

    public String toString()
    {
        return name + " на " + weight + " г";
    }

    /** Возвращает цвет/номер цвета рыбы */
    public int getColor(boolean num)
    {
        int color;

        // Checks run in priority order: a record is red even if it is also a trophy, a trophy is
        // lime when num is true and green otherwise, and an ordinary fish gets 0.
        if (record)
            color = R.color.red;
        else if (valuableTrophy)
            color = R.color.blue;
        else if (trophy && num)
            color = R.color.lime;
        else if (trophy)
            color = R.color.green;
        else
            color = 0;

        return color;
    }

    public JSONObject getJSONImpl()
    {
        try
        {
            // Only name and weight are written; id, the flags and the other strings are not.
            return new JSONObject().put("name", name).put("weight", weight);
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
