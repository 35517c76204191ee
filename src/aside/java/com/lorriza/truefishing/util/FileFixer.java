/*
 * Checks the game's saved JSON files and deletes any that their parser rejects, writing one
 * progress line per group into help_view_tv. The public fixFiles handles eight inventory
 * subfolders, then tours, then permits. This order matches indexes 0 to 9 of the fix_scan array.
 * It returns true only when at least one permit file was deleted. Each group appends " OK" or a
 * deletion count worded by getSklCount.
 */
package com.lorriza.truefishing.util;

import android.app.Activity;
import android.widget.TextView;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Tour;

import java.io.File;

public class FileFixer
{
	/**
	 * sadkParam selects this folder's label in fix_scan; "sadok" holds Fish files and every other
	 * folder holds InventoryItem files.
	 */
	private static void fixFiles(String folder, int sadkParam, Activity a)
	{
		TextView info = (TextView) a.findViewById(R.id.help_view_tv);
		info.append(a.getResources().getStringArray(R.array.fix_scan)[sadkParam]);
		
		Fish tmp1; 
		InventoryItem tmp2;
		
		String path = a.getFilesDir() + "/inventory/" + folder;
		// The listing holds bare names, so each one is joined back onto path before it is parsed
		// or deleted.
		String[] files = new File(path).list();		
		if (files.length > 0)
		{
			int deleted = 0;
			
			if (folder.equals("sadok"))
			{
				for(String file : files) 
				{
					tmp1 = Fish.fromJSON(path + "/" + file);		
					// A null from fromJSON marks the file as unreadable, so it is removed and
					// counted.
					if (tmp1 == null)
					{
						new File(path + "/" + file).delete();
						++deleted;
					}					
				}		
				
				if (deleted > 0) {
					info.append(getSklCount(deleted, a.getString(R.string.fix_del), 
							a.getResources().getStringArray(R.array.fix_skl)));
				} else {
					info.append(" OK\n");
				}
				
				// Returning here keeps the sadok files from also being parsed as InventoryItem.
				return;
			}				
			
			for(String file : files) 
			{
				tmp2 = InventoryItem.fromJSON(path + "/" + file);		
				if (tmp2 == null)
				{
					new File(path + "/" + file).delete();
					++deleted;
				}					
			}		
			
			if (deleted > 0) {
				info.append(getSklCount(deleted, a.getString(R.string.fix_del), 
						a.getResources().getStringArray(R.array.fix_skl)));
			} else {
				info.append(" OK\n");
			}
		} else {
			info.append(" OK\n");			
		}	
	}	
	
	private static String getSklCount(int cnt, String s, String[] plural)
	{
		// The plural form is picked by the last digit, except that 11–14 always give form 2: 1 gives
		// form 0, 2–4 give form 1, the rest give form 2; e.g. 23 gives form 1 and 25 gives form 2.
		int c = (cnt % 100 >= 11 && cnt % 100 <= 14) ? 0 : cnt % 10;
		
		// The fix_del format receives the count, the plural word and a third argument that is a
		// suffix only for the ru language, in forms 1 and 2.
		if (c == 1) {
			return String.format(s, cnt, plural[0], "");
		} else if (c > 1 && c < 5) {
			return String.format(s, cnt, plural[1], AppInit.getInstance().lang.equals("ru") ? "о" : "");
		} else {
			return String.format(s, cnt, plural[2], AppInit.getInstance().lang.equals("ru") ? "о" : "");
		}		
	}
	
	public static boolean fixFiles(Activity a)
	{
		fixFiles("ud", 0, a);
		fixFiles("cat", 1, a);
		fixFiles("les", 2, a);
		fixFiles("cruk", 3, a);
		fixFiles("nazh", 4, a);
		fixFiles("prikorm", 5, a);
		fixFiles("sadok", 6, a);
		fixFiles("misc", 7, a);
		// Tours and permits are kept outside the inventory folder, so they have their own scans,
		// using fix_scan indexes 8 and 9.
		fixTours(a);
		return fixPermits(a);
	}
	
	private static void fixTours(Activity a)
	{
		TextView info = (TextView) a.findViewById(R.id.help_view_tv);
		info.append(a.getResources().getStringArray(R.array.fix_scan)[8]);
		
		Tour tmp; 	
		
		String path = a.getFilesDir() + "/tours";
		String[] files = new File(path).list();	
		if (files.length > 0) {
			int deleted = 0;
			
			for(String file : files) 
			{
				tmp = Tour.fromJSON(path + "/" + file);		
				if (tmp == null)
				{
					new File(path + "/" + file).delete();
					++deleted;
				}					
			}		
			
			if (deleted > 0) {
				info.append(getSklCount(deleted, a.getString(R.string.fix_del), 
						a.getResources().getStringArray(R.array.fix_skl)));
			} else {
				info.append(" OK\n");
			}
		} else {
			info.append(" OK\n");
		}		
	}
	
	private static boolean fixPermits(Activity a)
	{
		boolean result = false;
		TextView info = (TextView) a.findViewById(R.id.help_view_tv);
		info.append(a.getResources().getStringArray(R.array.fix_scan)[9]);
		
		Permit tmp; 	
		
		String path = a.getFilesDir() + "/permits";
		String[] files = new File(path).list();	
		if (files.length > 0) {
			int deleted = 0;
			
			for(String file : files) 
			{
				tmp = Permit.fromJSON(path + "/" + file);		
				if (tmp == null)
				{
					new File(path + "/" + file).delete();
					++deleted;
				}					
			}		
			
			if (deleted > 0) {
				result = true;
				info.append(getSklCount(deleted, a.getString(R.string.fix_del), 
						a.getResources().getStringArray(R.array.fix_skl)));
			} else {
				info.append(" OK\n");
			}
		} else {
			info.append(" OK\n");
		}	
		
		return result;
	}
}
