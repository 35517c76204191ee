/*
 * Creates miscellaneous inventory items and stores each one as a JSON file in the inventory/misc
 * folder under the app's files directory. give builds an item for an enum constant, and
 * serializeItem then takes a free id for that folder, writes the item to <id>.json and returns the
 * id, which give turns into a string. Display names come from the misc_items string-array
 * resource, at a fixed index for each constant. getName maps ids back to names only for the three
 * echo constants.
 */
package com.lorriza.truefishing.util;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;

public class MiscItems {
	/**
	 * The resource index each constant reads is fixed in buildItem and does not follow this
	 * declaration order: tincan reads index 9, shoe index 8 and repairkit index 7.
	 */
	public enum Items { treasure_bronze, treasure_silver, treasure_gold,
		key_bronze, key_silver, key_gold, 
		modifier, tincan, shoe, repairkit,
		echo_stock, echo_pro, echo_premium }
	
	public static String give(Items item) {
		// Uses type 0 when the caller gives none.
		return give(item, 0);
	}
	
	public static String give(Items item, int type) {
		return String.valueOf(serializeItem(buildItem(item, type)));
	}

	public static int serializeItem(InventoryItem item) {
		String dir = AppInit.getInstance().getFilesDir() + "/inventory/misc";
		// The id is assigned to the passed item before writing, so the stored item and its file
		// name carry the same id.
		item.id = AppInit.getFreeId(dir);
		item.toJSON(dir + '/' + item.id + ".json");
		return item.id;
	}
	
	public static InventoryItem buildItem(Items item, int type) {
		AppInit app = AppInit.getInstance();
		InventoryItem res = null;
		
		// Every constant has a case, so for any non-null constant the result is a new item. Only
		// modifier and repairkit pass 1 and "%" as the last two arguments, where the others pass 0
		// and "".
		switch (item) {
		case treasure_bronze:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[0], type, 0, "");
			break;
		case treasure_silver:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[1], type, 0, "");
			break;
		case treasure_gold:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[2], type, 0, "");
			break;
		case key_bronze:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[3], type, 0, "");
			break;
		case key_silver:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[4], type, 0, "");
			break;
		case key_gold:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[5], type, 0, "");
			break;
		case modifier:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[6], type, 1, "%");
			break;
		case repairkit:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[7], type, 1, "%");
			break;
		case shoe:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[8], type, 0, "");
			break;
		case tincan:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[9], type, 0, "");
			break;
		case echo_stock:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[10], type, 0, "");
			break;
		case echo_pro:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[11], type, 0, "");
			break;
		case echo_premium:
			res = new InventoryItem(item.name(), app.getResources().getStringArray(R.array.misc_items)[12], type, 0, "");
			break;
		}
		return res;
	}
	
	public static String getName(String ID) {
		AppInit app = AppInit.getInstance();
		String res = null;
		
		// Any other id, including treasures and keys, gives null, and a null ID throws
		// NullPointerException.
		if (ID.equals(Items.echo_stock.toString())) {
			res = app.getResources().getStringArray(R.array.misc_items)[10];
		} else if (ID.equals(Items.echo_pro.toString())) {
			res = app.getResources().getStringArray(R.array.misc_items)[11];
		} else if (ID.equals(Items.echo_premium.toString())) {
			res = app.getResources().getStringArray(R.array.misc_items)[12];
		}
		return res;
	}
}
