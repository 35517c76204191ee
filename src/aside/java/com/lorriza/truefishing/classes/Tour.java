/*
 * Reads a tournament description from a JSON file, holding its type, location, fish, weight, start
 * value, bot count and three prizes. getJSONImpl writes the same keys back.
 */
package com.lorriza.truefishing.classes;

import com.lorriza.truefishing.api.web.models.TourPrize;

import org.json.JSONException;
import org.json.JSONObject;

public class Tour extends Item {
	// only fields from json
	public int type, loc, fish_id;
	public int tweight, begin;
	public int bots;
	public TourPrize first, second, third;

	public static Tour fromJSON(String fname, int num) {
		// The number is appended before the extension, so "tour" with 3 reads "tour3.json".
		return fromJSON(fname + num + ".json");
	}

	public static Tour fromJSON(String fname) {
		Tour res = null;
		JSONObject json = getJSON(fname);
		if (json != null) {
			Tour tmp = new Tour();
			try {
				tmp.type = json.getInt("type");
				tmp.loc = json.getInt("loc");
				tmp.fish_id = json.getInt("fish_id");
				tmp.tweight = json.getInt("tweight");
				tmp.begin = json.getInt("begin");
				tmp.bots = json.getInt("bots");
				tmp.first = new TourPrize(json.getJSONObject("first"));
				tmp.second = new TourPrize(json.getJSONObject("second"));
				tmp.third = new TourPrize(json.getJSONObject("third"));
				// res is assigned only after every required key, including all three prize
				// objects, has been read. Any JSONException therefore yields null rather than a
				// partly filled Tour.
				res = tmp;
			} catch (JSONException e) {}
		}
		return res;
	}

	@Override
	public JSONObject getJSONImpl() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("loc", loc);
		json.put("fish_id", fish_id);
		json.put("tweight", tweight);
		json.put("begin", begin);
		json.put("bots", bots);
		json.put("first", first.getJSON());
		json.put("second", second.getJSON());
		json.put("third", third.getJSON());
		return json;
	}
}
