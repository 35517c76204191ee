/*
 * Holds a locally stored tournament: six integer settings and three prize records. fromJSON reads
 * every key that getJSONImpl writes, so a saved tour loads back, while any missing or wrongly
 * typed key discards the whole tour as null.
 */
package com.lorriza.truefishing.inventory;

import com.lorriza.truefishing.web.models.TourPrize;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** Данные о турнире (локальные) */
public final class Tour extends Item
{
    public int type, loc, fish_id, tweight, begin, bots;
    public TourPrize first, second, third;

    /** Загрузить JSON файл */
    public static Tour fromJSON(int idx, String path)
    {
        // No separator is added: path .../tour and idx 1 give .../tour1.json.
        File file = new File(path + idx + ".json");

        return fromJSON(file);
    }

    /**
     * Загрузить JSON файл
     * @param file файл для загрузки JSON
     */
    public static Tour fromJSON(File file)
    {
        JSONObject json = Item.getJSON(file);

        if (json != null)
        {
            Tour tour = new Tour();

            try
            {
                tour.type = json.getInt("type");
                tour.loc = json.getInt("loc");
                tour.fish_id = json.getInt("fish_id");
                tour.tweight = json.getInt("tweight");
                tour.begin = json.getInt("begin");
                tour.bots = json.getInt("bots");
                // Each prize must be a nested JSON object, or the whole tour is dropped.
                tour.first  = new TourPrize(json.getJSONObject("first"));
                tour.second = new TourPrize(json.getJSONObject("second"));
                tour.third  = new TourPrize(json.getJSONObject("third"));

                return tour;
            }
            catch (JSONException e)
            {
                // do nothing
            }
        }

        return null;
    }

    public JSONObject getJSONImpl()
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("type", type);
            json.put("loc", loc);
            json.put("fish_id", fish_id);
            json.put("tweight", tweight);
            json.put("begin", begin);
            json.put("bots", bots);
            // All three prizes must be set before saving, since each one is asked for its JSON.
            json.put("first", first.getJson());
            json.put("second", second.getJson());
            json.put("third", third.getJson());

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
