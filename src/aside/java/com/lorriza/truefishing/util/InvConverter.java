/*
 * Upgrades saved game files step by step according to the inv_version string in the "settings"
 * preferences, and merges inventory items that share a name. convert reads the stored version and
 * runs each migration whose starting version matches. Each step advances a local version string,
 * so later steps also run in the same call; only the final step writes the new version back. stack
 * reloads every file in one inventory folder, adds each repeated item's prop into the first item
 * seen with that name and deletes the repeats. addNazh writes a new item and then stacks its
 * folder.
 */
package com.lorriza.truefishing.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.InventorySet;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Quest;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class InvConverter {
	@Deprecated
	private static void convertTo145(Context ctx){
		String prefix = ctx.getFilesDir() + "/inventory/invsets/";
		for (int i = 1; i < 3; i++) {
			InventorySet invset = InventorySet.Deserialize(prefix + i + ".bin");
			invset.Serialize(i);
			new File(prefix + i + ".bin").delete();
		}
	}
	
	/**
	 * Writes a JSON copy beside every file the engine's filter matches, naming it by replacing
	 * "bin" with "json"; "sadok" holds Fish, "invsets" holds the two numbered sets, and any other
	 * folder holds plain items.
	 */
	@Deprecated private static void jsonFiles(String type){
		String dirname = AppInit.getInstance().getFilesDir() + "/inventory/"+type; 
		String[] fileslist = new File(dirname).list(GameEngine.getInstance().filter);
		if(type.equals("sadok")) for(String file:fileslist)
    		Fish.Deserialize(dirname+"/"+file).toJSON(dirname+"/"+file.replace("bin", "json"));
		else if(type.equals("invsets")) for(int i=1;i<3;i++)
			InventorySet.Deserialize(dirname+"/", i).Serialize(dirname+"/", i);
		else if(fileslist!=null) for(String file:fileslist)
			InventoryItem.Deserialize(dirname+"/"+file).toJSON(dirname+"/"+file.replace("bin", "json"));
	}
	
	/**
	 * Same conversion for the top-level quests or permits folder; any other argument only lists
	 * the folder.
	 */
	@Deprecated private static void jsonQuestsOrPermits(String q_or_p){
		String dirname = AppInit.getInstance().getFilesDir() + "/" + q_or_p;
		String[] fileslist = new File(dirname).list(GameEngine.getInstance().filter);
		if(q_or_p.equals("quests")) for(String file:fileslist)
			Quest.Deserialize(dirname+"/"+file).toJSON(dirname+"/"+file.replace("bin", "json"));
		if(q_or_p.equals("permits")) for(String file:fileslist)
			Permit.Deserialize(dirname+"/"+file).toJSON(dirname+"/"+file.replace("bin", "json"));
	}
	
	@Deprecated private static void convertTo149(){ //json convert
    	jsonFiles("ud");
    	jsonFiles("cat");
    	jsonFiles("les");
    	jsonFiles("cruk");
    	jsonFiles("nazh");
    	jsonFiles("prikorm");
    	jsonFiles("sadok");
    	jsonFiles("invsets");
    	jsonQuestsOrPermits("quests");
    	jsonQuestsOrPermits("permits");
	}
	
	/**
	 * For each file the filter matches, deletes it and renames the sibling that has ".json"
	 * appended; for example 3.bin is deleted and 3.bin.json becomes 3.json.
	 */
	@Deprecated private static void deleteBins(String dirname){
		String[] filenames = new File(dirname).list(GameEngine.getInstance().filter);
		for(String filename:filenames){
        	new File(dirname+"/"+filename).delete();
        	new File(dirname+"/"+filename+".json").renameTo(new File(dirname+"/"+filename.replace("bin", "json")));
        }
	}
	
	/**
	 * Runs deleteBins over the inventory folders, tours and permits; misc and tours are included
	 * here although convertTo149 never converted them.
	 */
	@Deprecated private static void convertTo159(Context ctx){
		String path = ctx.getFilesDir() + "/";
		deleteBins(path+"inventory/ud");
		deleteBins(path+"inventory/cat");
		deleteBins(path+"inventory/les");
		deleteBins(path+"inventory/cruk");
		deleteBins(path+"inventory/nazh");
		deleteBins(path+"inventory/prikorm");
		deleteBins(path+"inventory/sadok");
		deleteBins(path+"inventory/misc");
		deleteBins(path+"inventory/invsets");
		deleteBins(path+"tours");
		deleteBins(path+"permits");
	}

	/**
	 * Among the .json files, deletes any name that does not end in ".bin.json", so 1.json is
	 * removed and 1.bin.json is kept.
	 */
	@Deprecated private static void deleteQuests(Context ctx){
		String dirname = ctx.getFilesDir() + "/quests";
		String[] filenames = new File(dirname).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".json");
			}
		});
		for(String filename:filenames){
			if(filename.endsWith("json.json")) new File(dirname+"/"+filename).delete();
			if(!filename.endsWith(".bin.json")) new File(dirname+"/"+filename).delete();
		}
	}
	
	/**
	 * Removes every entry in tours and resets tour_id to -1 so no tour counts as active.
	 */
	@Deprecated private static void deleteTours(Context ctx){
		String dirname = ctx.getFilesDir() + "/tours";
		for(String path:new File(dirname).list()) new File(dirname+"/"+path).delete();
		ctx.getSharedPreferences("settings", 0).edit().putInt("tour_id", -1).apply();
	}
	
	/**
	 * Moves the feed in each set slot, stored as invsets/prikorm1.bin and prikorm2.bin, into the
	 * main prikorm folder as JSON under a free id, then removes the slot file; slots that
	 * deserialize to null are skipped.
	 */
	@Deprecated private static void removeInvSlots(Context ctx){
		String dirname = ctx.getFilesDir() + "/inventory/invsets/prikorm";
		for(int i=1;i<3;i++){
			InventoryItem feed = InventoryItem.Deserialize(dirname+i+".bin");
			if(feed != null){
					feed.id = AppInit.getFreeId(dirname.replace("/invsets", ""));
					feed.toJSON(dirname.replace("/invsets", "")+"/"+feed.id+".json");
					new File(dirname+i+".bin").delete();
			}
		}
	}
	
	@Deprecated private static void shiftPermits(Context ctx){
		String dir = ctx.getFilesDir() + "/permits/";
		// Renames 11 before 10, so 10.json moving to 11.json cannot overwrite the 11.json that has
		// not moved yet.
		for(int i=11;i>9;i--) //shift permits 10..11 to 11..12
			new File(dir+i+".json").renameTo(new File(dir+(i+1)+".json"));
	}
	
	public static void convert(Context ctx)
	{
	    	// A missing key counts as 1.4.3, so the whole chain runs from the first step.
	    	String version = ctx.getSharedPreferences("settings", 0).getString("inv_version", "1.4.3");
	    	if(version.equals("1.4.3")){
	    		convertTo145(ctx);
	    		version = "1.4.5";
	    	}
	    	if(version.equals("1.4.5")){
	    		convertTo149();
	    		version = "1.4.9";
	    	}
	    	if(version.equals("1.4.9")){
	    		removeInvSlots(ctx);
	    		version = "1.5.5";
	    	}
	    	// Both the 1.5.5 and the 1.5.9 step lead to 1.5.10, so after 1.5.5 the 1.5.9 check
	    	// fails and deleteTours runs only when 1.5.9 was stored.
	    	if(version.equals("1.5.5")) {
	    		convertTo159(ctx);
	    		version = "1.5.10";
	    	}
	    	if(version.equals("1.5.9")) {
	    		deleteTours(ctx);
	    		version = "1.5.10";
	    	}
	    	// A stored 1.6.1 or any unrecognized version matches no step, and nothing is changed
	    	// or saved.
	    	if(version.equals("1.5.10")){
	    		SharedPreferences.Editor settings = ctx.getSharedPreferences("settings", 0).edit();
	    		settings.remove("nazh_fixed").remove("weather_fixed").remove("quests_fixed")
	    		.remove("spin_fixed").remove("realdate").remove("actionstarted").remove("autosave").apply();
	    		deleteQuests(ctx);
	    		shiftPermits(ctx);
	    		version = "1.6.1";
	    		setInvVersion(version, ctx);
	    	}
	}
	
	/**
	 * Linear search that returns the index of the first name match, or -1.
	 */
	private static int contains(String name, ArrayList<InventoryItem> inv) {
		if(!inv.isEmpty())
			for (int i = 0; i < inv.size(); i++)
				if (inv.get(i).name.equals(name)) return i;
		return -1;
	}
	
	/**
	 * stack similar items in inventory
	 * @param dir name of the inventory subdirectory
	 */
	public static void stack(Context ctx, String dir) {
		// items holds the first item read for each name, and the listing order decides which file
		// survives. For example, if 5.json (prop 2) is read before 9.json (same name, prop 3),
		// 5.json ends with prop 5 and 9.json is deleted.
		ArrayList<InventoryItem> items = new ArrayList<InventoryItem>();
		String path = ctx.getFilesDir() + "/inventory/" + dir;
		for (String file : new File(path).list()) {
			InventoryItem item = InventoryItem.fromJSON(path + '/' + file);
			if(item != null) {
				int i = contains(item.name, items);
				if (i != -1) {
					InventoryItem stacked = items.get(i);
					stacked.prop += item.prop;
					items.set(i, stacked);
					stacked.toJSON(path + '/' + stacked.id + ".json");
					new File(path + '/' + file).delete();
				} else items.add(item);
			} else new File(path + '/' + file).delete();
		}
	}
	
	public static void addNazh(String name, Context ctx) {
		String dir = ctx.getFilesDir().getPath() + "/inventory/";
		// The id comes from the nazh folder, and the stack call that follows merges the new item
		// into any existing item of the same name.
		InventoryItem item = new InventoryItem("nazh", name, 1, " " + ctx.getString(R.string.pcs), 100, AppInit.getFreeId(dir+"nazh"));
		serializeNazh(item, ctx);
		stack(ctx, "nazh");
	}
	
	private static void setInvVersion(String version, Context ctx) {
		SharedPreferences.Editor settings = ctx.getSharedPreferences("settings", 0).edit();
		settings.putString("inv_version", version).apply();
	}
	/**
	 * Uses the same id-named path that stack rewrites.
	 */
	public static void serializeNazh(InventoryItem nazh, Context ctx){
		nazh.toJSON(ctx.getFilesDir().getPath() + "/inventory/nazh/" + nazh.id + ".json");
	}
}
