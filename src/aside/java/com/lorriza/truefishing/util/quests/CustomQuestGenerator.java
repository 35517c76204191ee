/*
 * Deletes custom quest files with ids -1 through -8. If at least one file was removed, every misc
 * inventory item of type "flake_gold" is turned into 20000 of balance, its file is deleted, and
 * the settings are saved.
 */
package com.lorriza.truefishing.util.quests;

import android.content.Context;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.util.ArrayUtils;

import java.io.File;

public final class CustomQuestGenerator
{
	public static void deleteCustomQuests(Context ctx)
	{
		String pathQuests = ctx.getFilesDir() + "/quests";
		boolean update_inv = false;

		// This covers ids -1 down to -8, which includes the -6 to -8 range that FinalQuest writes.
		for (int id = -1; id > -9; id--)
			update_inv |= new File(pathQuests, id + ".bin").delete() | new File(pathQuests, id + ".bin.json").delete();

		if (!update_inv) return;

		String pathInv = ctx.getFilesDir() + "/inventory/misc";
		String[] mfiles = new File(pathInv).list();

		if (ArrayUtils.isEmpty(mfiles)) return;

		int balance_corr = 0;

		for (String misc : mfiles)
		{
			InventoryItem item = InventoryItem.fromJSON(pathInv, misc);
			if (item != null && item.type.equals("flake_gold"))
			{
				// For example, three gold flakes add 60000 to the balance.
				balance_corr += 20000;
				new File(pathInv, misc).delete();
			}
		}
		GameEngine.getInstance().balance += balance_corr;
		Settings.save();
	}
}
