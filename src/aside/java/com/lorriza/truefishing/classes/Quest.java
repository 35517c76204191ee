/*
 * Loads and saves a quest record, first trying a Java-serialized file and falling back to a JSON
 * copy stored beside it under the same name plus ".json". deserialize hands off to fromJSON when
 * reading fails or the object fails isBroken. fromJSON hands back to deserialize after
 * QuestBase.copyQuestsToFiles reports success. serialize writes both forms, so each save refreshes
 * the fallback. isBroken is the single validity check on both paths.
 */
package com.lorriza.truefishing.classes;

import com.lorriza.truefishing.gameplay.quests.QuestBase;

import io.fabric.sdk.android.services.common.ExecutorUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okio.BufferedSink;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quest extends Item implements Serializable {
	// only fields to json
	public int id;
	public String npc_name, name, descr, type;
	public int prev_id, loc_id;
	public String[] weightC, weightQ, numbersC, numbersQ, fish_idC, fish_idQ;
	public int item_id, exp, money, lvl;
	public String status;

	/**
	 * Any Throwable, including a missing file or a class mismatch, sends control to the JSON
	 * fallback. The same happens when a readable object fails isBroken.
	 */
	public static Quest deserialize(String fname) {
		ObjectInputStream ois = null;
		Quest quest = null;
		try {
			BufferedSource bs = ExecutorUtils.buffer(ExecutorUtils.source(new File(fname)));
			try {
				ois = new ObjectInputStream(bs.inputStream());
				quest = (Quest) ois.readObject();
				if (quest.isBroken())
					return fromJSON(fname);
			} finally {
				// The nested try closes the buffered source even when closing the object stream
				// throws.
				try { if (ois != null) ois.close(); } finally { bs.close(); }
			}
		} catch (Throwable e) {
			return fromJSON(fname);
		}
		return quest;
	}

	public static Quest fromJSON(String fname) {
		Quest quest = null;
		
		// The name passed to getJSON is the serialized file's name with ".json" appended, so "q1"
		// reads "q1.json".
		JSONObject json = getJSON(fname + ".json");
		if (json != null) {
			try {
				quest = fromJSONImpl(json);
				if (quest.isBroken())
					quest = null;
			} catch (JSONException e) {
				quest = null;
			}
		}

		// With no usable JSON the serialized file is deleted and QuestBase.copyQuestsToFiles is
		// asked to recreate it. Only if that returns true is deserialize tried again; otherwise
		// null is returned.
		if (quest == null) {
			new File(fname).delete();
			if (QuestBase.copyQuestsToFiles(fname))
				return deserialize(fname);
		}

		return quest;
	}

	/**
	 * Every key except loc_id is required, so a missing key throws JSONException. fromJSON turns
	 * that exception into null.
	 */
	public static Quest fromJSONImpl(JSONObject quest) throws JSONException {
		Quest obj = new Quest();
		obj.id = quest.getInt("id");
		obj.npc_name = quest.getString("npc_name");
		obj.name = quest.getString("name");
		// The JSON key "description" maps to the field descr; getJSONImpl writes the same key
		// back.
		obj.descr = quest.getString("description");
		obj.type = quest.getString("type");
		obj.prev_id = quest.getInt("prev_id");
		// loc_id is the only optional key and defaults to -1 when absent.
		obj.loc_id = quest.optInt("loc_id", -1);
		JSONArray tmpArr = quest.getJSONArray("weightC");
		obj.weightC = new String[tmpArr.length()];
		for (int i = 0; i < tmpArr.length(); i++)
			obj.weightC[i] = tmpArr.getString(i);
		tmpArr = quest.getJSONArray("weightQ");
		obj.weightQ = new String[tmpArr.length()];
		for (int i = 0; i < tmpArr.length(); i++)
			obj.weightQ[i] = tmpArr.getString(i);
		tmpArr = quest.getJSONArray("numbersC");
		obj.numbersC = new String[tmpArr.length()];
		for (int i = 0; i < tmpArr.length(); i++)
			obj.numbersC[i] = tmpArr.getString(i);
		tmpArr = quest.getJSONArray("numbersQ");
		obj.numbersQ = new String[tmpArr.length()];
		for (int i = 0; i < tmpArr.length(); i++)
			obj.numbersQ[i] = tmpArr.getString(i);
		tmpArr = quest.getJSONArray("fish_idC");
		obj.fish_idC = new String[tmpArr.length()];
		for (int i = 0; i < tmpArr.length(); i++)
			obj.fish_idC[i] = tmpArr.getString(i);
		tmpArr = quest.getJSONArray("fish_idQ");
		obj.fish_idQ = new String[tmpArr.length()];
		for (int i = 0; i < tmpArr.length(); i++)
			obj.fish_idQ[i] = tmpArr.getString(i);
		obj.item_id = quest.getInt("item_id");
		obj.exp = quest.getInt("exp");
		obj.money = quest.getInt("money");
		obj.lvl = quest.getInt("lvl");
		obj.status = quest.getString("status");
		return obj;
	}

	public boolean active() {
		// Matches are exact and case-sensitive, so "active" would not count.
		return status.equals("ACTIVE");
	}

	public boolean ended() {
		return status.equals("ENDED");
	}

	@Override
	public JSONObject getJSONImpl() throws JSONException {
		JSONObject quest = new JSONObject();
		quest.put("id", id);
		quest.put("npc_name", npc_name);
		quest.put("name", name);
		quest.put("description", descr);
		quest.put("type", type);
		quest.put("prev_id", prev_id);
		quest.put("loc_id", loc_id);
		JSONArray tmpArr = new JSONArray();
		for (String str : weightC)
			tmpArr.put(str);
		quest.put("weightC", tmpArr);
		tmpArr = new JSONArray();
		for (String str : weightQ)
			tmpArr.put(str);
		quest.put("weightQ", tmpArr);
		tmpArr = new JSONArray();
		for (String str : numbersC)
			tmpArr.put(str);
		quest.put("numbersC", tmpArr);
		tmpArr = new JSONArray();
		for (String str : numbersQ)
			tmpArr.put(str);
		quest.put("numbersQ", tmpArr);
		tmpArr = new JSONArray();
		for (String str : fish_idC)
			tmpArr.put(str);
		quest.put("fish_idC", tmpArr);
		tmpArr = new JSONArray();
		for (String str : fish_idQ)
			tmpArr.put(str);
		quest.put("fish_idQ", tmpArr);
		quest.put("item_id", item_id);
		quest.put("exp", exp);
		quest.put("money", money);
		quest.put("lvl", lvl);
		quest.put("status", status);
		return quest;
	}

	/**
	 * Quests with positive ids must have npc_name, and every quest must have status. ENDED quests
	 * skip all further checks. All others need name, descr and type, plus each C/Q array pair
	 * present with equal lengths. For example, weightC of length 2 with weightQ of length 3 makes
	 * the quest broken.
	 */
	public final boolean isBroken() {
		if (id > 0) {
			if (npc_name == null) return true;
		}
		if (status == null) return true;
		if (ended()) return false;

		if (name == null) return true;
		if (descr == null) return true;
		if (type == null) return true;
		if (weightC == null || weightQ == null)
			return true;
		else if (weightC.length != weightQ.length)
			return true;
		if (numbersC == null || numbersQ == null)
			return true;
		else if (numbersC.length != numbersQ.length)
			return true;
		if (fish_idC == null || fish_idQ == null)
			return true;
		else if (fish_idC.length != fish_idQ.length)
			return true;
		return false;
	}

	public void serialize(String fname) {
		try {
			BufferedSink bs = ExecutorUtils.buffer(ExecutorUtils.sink(new File(fname)));
			try {
				ObjectOutputStream oos = new ObjectOutputStream(bs.outputStream());
				try {
					oos.writeObject(this);
				} finally {
					try { if (oos != null) oos.close(); } catch (Throwable ex) {}
				}
			} finally {
				bs.close();
			}
		} catch (IOException e) {}
		toJSON(fname + ".json");
	}
}
