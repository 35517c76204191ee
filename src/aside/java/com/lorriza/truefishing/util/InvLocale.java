/*
 * Translates names stored in saved inventory files between Russian and English. initLocale must
 * create both static instances, ru and en, before any lookup, because the lookups read their
 * arrays directly. A name is translated by finding its index in one language's array and returning
 * the entry at the same index in the other, so the arrays must list items in matching order.
 * localizeInventory visits each inventory folder in turn. It rewrites plain items through these
 * arrays and fish names through the fish database, and it also rewrites the two inventory sets and
 * the engine's loaded copies of them.
 */
package com.lorriza.truefishing.util;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.InventorySet;
import com.lorriza.truefishing.classes.NazhItem;
import com.lorriza.truefishing.helpers.DBHelper;

import java.io.File;
import java.util.Arrays;

public class InvLocale {
	private static InvLocale ru, en;
	private enum InvArray {
		UD, UD_SPIN, CAT, LES, CRUK, SPIN, NAZH, PRIKORM, MISC
	}
	/**
	 * Used as parallel arrays: getOtherName maps entry i of one language to entry i of the other.
	 */
	final String[] quest_items_inv, tour_items_inv, ud_names,
		ud_spin_names, cat_names, les_names, cruk_names, spin_names,
		nazh_names, prikorm_names, misc_items;
	
	private static String getOtherName(String name, InvArray type) {
		switch (type) {
		case UD:
			return getOtherName(name, ru.ud_names, en.ud_names);
		case UD_SPIN:
			return getOtherName(name, ru.ud_spin_names, en.ud_spin_names);
		case CAT:
			return getOtherName(name, ru.cat_names, en.cat_names);
		case LES:
			return getOtherName(name, ru.les_names, en.les_names);
		case CRUK:
			return getOtherName(name, ru.cruk_names, en.cruk_names);
		case SPIN:
			return getOtherName(name, ru.spin_names, en.spin_names);
		case NAZH:
			return getOtherName(name, ru.nazh_names, en.nazh_names);
		case PRIKORM:
			return getOtherName(name, ru.prikorm_names, en.prikorm_names);
		case MISC:
			return getOtherName(name, ru.misc_items, en.misc_items);
		default:
			return "";
		}
	}

	/**
	 * Searches a1 first, then a2, and returns the other array's entry at the found index, so a1[2]
	 * yields a2[2] and a2[2] yields a1[2]; a name found in neither comes back unchanged.
	 */
	private static String getOtherName(String name, String[] a1, String[] a2) {
		int index = Arrays.asList(a1).indexOf(name);
		if(index != -1) return a2[index];
		index = Arrays.asList(a2).indexOf(name);
		if(index != -1) return a1[index];
		// Identity check: only the two quest arrays themselves fall back to the tour item arrays.
		if(a1 == ru.quest_items_inv && a2 == en.quest_items_inv)
			return getOtherName(name, ru.tour_items_inv, en.tour_items_inv);
		return name;
	}
	
	public static void localizeInventory(){
		localizeItems("ud");
		localizeItems("ud_spin");
		localizeItems("cat");
		localizeItems("les");
		localizeItems("cruk");
		localizeItems("spin");
		localizeItems("nazh");
		localizeItems("prikorm");
		localizeItems("sadok");
		localizeItems("invsets");
		localizeItems("misc");
	}
	
	private static void localizeItems(String type){
		AppInit ctx = AppInit.getInstance();
		String dirname = ctx.getFilesDir() + "/inventory/" + type;
		String[] fileslist = new File(dirname).list();
		// Empty folders are skipped entirely.
		if(fileslist.length > 0) {
			InventoryItem invItem;
			if(type.equals("sadok")) {
				// Reads the name column for the current language, replaces the database with the
				// copy from assets, then reads the same column again, so row i of the old and new
				// data gives the old and new name of one fish.
				DBHelper dbh = new DBHelper(ctx, "fishDB.db");
				SQLiteDatabase db = dbh.getWritableDatabase();
				Cursor cursor = db.query("fishs", new String[]{"names_"+ctx.lang}, null, null, null, null, null);
				int count = cursor.getCount();
				String[] locales = new String[count];
				String[] localesCurrent = new String[count];
				cursor.moveToFirst();
				for (int i=0;i<count;i++){
					locales[i] = cursor.getString(cursor.getColumnIndex("names_"+ctx.lang));
					cursor.moveToNext();
				}
				cursor.close();
				db.close();
				dbh.copyDBfromAssets();
				dbh = new DBHelper(ctx, "fishDB.db");
				db = dbh.getWritableDatabase();
				cursor = db.query("fishs", new String[]{"names_"+ctx.lang}, null, null, null, null, null);
				cursor.moveToFirst();
				// The second read reuses the first row count, so the new copy needs at least that
				// many rows in the same order.
				for (int i=0;i<count;i++){
					localesCurrent[i] = cursor.getString(cursor.getColumnIndex("names_"+ctx.lang));
					cursor.moveToNext();
				}
				cursor.close();
				db.close();
				for (String filename:fileslist){
					Fish fish = Fish.fromJSON(dirname+"/"+filename);
					if(fish != null) {
						fish.name = getOtherName(fish.name, locales, localesCurrent);
						fish.toJSON(dirname+"/"+filename);
					}	
				}
			}
			else if (type.equals("invsets")) {
				// Translates the non-null ud, cat, leska and cruk of sets 1 and 2 and saves them,
				// then reloads the engine's sets from disk so memory holds the new names.
				GameEngine engine = GameEngine.getInstance();
				InventorySet invset;
				for (int i=1;i<3;i++) {
					invset = InventorySet.Deserialize(dirname+"/", i);
					if(invset.ud != null) invset.ud = localizeItem(invset.ud);
					if(invset.cat != null) invset.cat = localizeItem(invset.cat);
					if(invset.leska != null) invset.leska = localizeItem(invset.leska);
					if(invset.cruk != null) invset.cruk = localizeItem(invset.cruk);
					invset.Serialize(dirname+"/", i);
				}
				
				//reload inventory
				engine.firstInvSet = InventorySet.Deserialize(dirname+"/", 1);
				engine.secondInvSet = InventorySet.Deserialize(dirname+"/", 2);
				
				// nazh1 and nazh2 are copied into InventoryItem for translation, wrapped again and
				// written as nazh1.json and nazh2.json in invsets.
				if(engine.nazh1 != null) engine.nazh1 = new NazhItem(localizeItem(new InventoryItem(engine.nazh1)), true);
				if(engine.nazh2 != null) engine.nazh2 = new NazhItem(localizeItem(new InventoryItem(engine.nazh2)), true);
				if(engine.nazh1 != null) engine.nazh1.toJSON(dirname+"/nazh1.json");
				if(engine.nazh2 != null) engine.nazh2.toJSON(dirname+"/nazh2.json");
			}
			else for (String filename:fileslist){
				invItem = InventoryItem.fromJSON(dirname+"/"+filename);
				if(invItem != null) {
					// localizeItem changes invItem in place, so the return value is not needed.
					localizeItem(invItem);
					invItem.toJSON(dirname+"/"+filename);
					}
			}
		}
	}
	
	/**
	 * Picks the name arrays by the item's type field, not by its folder; other types keep their
	 * name. Changes and returns the same object.
	 */
	private static InventoryItem localizeItem(InventoryItem item){
		if (item.type.equals("ud")) item.name = getOtherName(item.name, InvArray.UD);
		if (item.type.equals("ud_spin")) item.name = getOtherName(item.name, InvArray.UD_SPIN);
		if (item.type.equals("cat")) item.name = getOtherName(item.name, InvArray.CAT);
		if (item.type.equals("les")) item.name = getOtherName(item.name, InvArray.LES);
		if (item.type.equals("cruk")) item.name = getOtherName(item.name, InvArray.CRUK);
		if (item.type.equals("spin")) item.name = getOtherName(item.name, InvArray.SPIN);
		if (item.type.equals("nazh")) item.name = getOtherName(item.name, InvArray.NAZH);
		if (item.type.equals("prikorm")) item.name = getOtherName(item.name, InvArray.PRIKORM);
		if (item.type.equals("misc")) item.name = getOtherName(item.name, InvArray.MISC);
		return item;
	}

	/**
	 * The constructor loads arrays from the app's resources as they resolve at that moment, so
	 * which language an instance holds depends on the configuration active during this call.
	 */
	public static void initLocale(String lang) {
		if(lang.equals("en")) en = new InvLocale();
		if(lang.equals("ru")) ru = new InvLocale();
	}

	public InvLocale() {
		Resources res = AppInit.getInstance().getResources();
		quest_items_inv = res.getStringArray(R.array.quest_items_inv);
		tour_items_inv = res.getStringArray(R.array.item_random_names);
		ud_names = res.getStringArray(R.array.ud_names);
		ud_spin_names = res.getStringArray(R.array.ud_spin_names);
		cat_names = res.getStringArray(R.array.cat_names);
		les_names = res.getStringArray(R.array.les_names);
		cruk_names = res.getStringArray(R.array.cruk_names);
		spin_names = res.getStringArray(R.array.spin_names);
		nazh_names = res.getStringArray(R.array.nazh_names);
		prikorm_names = res.getStringArray(R.array.prikorm_names);
		misc_items = res.getStringArray(R.array.misc_items);
	}
}
