/*
 * Exports game data by handing off to ZipHelper.pack, and imports it either from that zip or, when
 * a TrueFishing folder exists on external storage, from the per-item .bin files inside it. The
 * folder import runs in a fixed order: it clears local inventory, quest, tour and permit data,
 * recreates the paths, and copies settings, then records, then item files, then deletes the source
 * folder. The item copies read each file through the model classes' Deserialize methods and write
 * either JSON or serialized output into app storage. The byte copies catch IOException themselves,
 * so the folder branch returns true once its steps have run.
 */
package com.lorriza.truefishing.helpers;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.InventorySet;
import com.lorriza.truefishing.classes.NazhItem;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.classes.Settings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves game data between app storage and a TrueFishing folder or zip on external storage.
 */
public class BackupHelper {
    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED. Any leftover TrueFishing folder is
     * removed before the zip is written.
     */
    public static boolean Export() {
        if (!Environment.getExternalStorageState().equals("mounted"))
            return false;
		if (new File(Environment.getExternalStorageDirectory() + "/TrueFishing").exists())
		    deleteSDCardFolder();
	    // The result is whatever pack reports; removing the folder beforehand does not affect it.
	    return ZipHelper.pack();
	}
    
	/**
	 * A TrueFishing folder on external storage takes priority over the zip. Local data is wiped
	 * and its paths recreated before copying, then the folder is deleted so this branch runs only
	 * once.
	 */
	public static boolean Import() {
		if (!Environment.getExternalStorageState().equals("mounted"))
            return false;
	    if (!new File(Environment.getExternalStorageDirectory() + "/TrueFishing").exists())
	        return ZipHelper.unpack();
	    else {
	        AppInit app = AppInit.getInstance();
	        
	        app.deleteinvdirs();
	        app.deleteFiles("quests");
	        app.deleteFiles("tours");
	        app.deleteFiles("permits");
	        
	        // This runs after the deletions and before any copy, because every copy step writes
	        // into app storage paths.
	        app.createPaths();	            
	        importSettings();
            copyRecords();
            copyAllFiles();
            // Deletion comes last so the source stays on disk until every copy step has read it.
            deleteSDCardFolder();
	            
            return true;	            
	    }
    }
	
	@Deprecated
	private static void copyAllFiles() {
	    // Import clears tours, but nothing copies them back; only quests and permits go through
	    // copyQuestsOrPermits.
	    copyFiles("ud");
        copyFiles("cat");
        copyFiles("les");
        copyFiles("cruk");
        copyFiles("nazh");
        copyFiles("prikorm");
        copyFiles("sadok");
        copyFiles("misc");
        copyFiles("invsets");
        copyQuestsOrPermits("quests");
        copyQuestsOrPermits("permits");
	}

	@Deprecated
	private static void copyFiles(String dir) {
	    AppInit app = AppInit.getInstance();
	    GameEngine game = GameEngine.getInstance();
	    String dst = app.getFilesDir() + "/inventory/" + dir;
		String src = Environment.getExternalStorageDirectory()
				+ "/TrueFishing/inventory/" + dir;
		String[] list;
		// list returns null when the folder is missing, and that folder is then skipped.
		list = (new File(src)).list(game.filter);
		
        if (list == null)
            return;
			
		// replace swaps every "bin" in the name, not only the extension: "bin1.bin" becomes
		// "json1.json".
		if (dir.equals("sadok")) {
		    for (String file : list)
		        Fish.Deserialize(src + "/" + file).toJSON(dst + "/" + file.replace("bin", "json"));
		} else if (dir.equals("invsets")) {
            // Inventory sets 1 and 2 come either as a single .bin file or in the folder form.
            for (int i = 1; i < 3; ++i) {
                if (new File(src + "/" + i + ".bin").exists())
                    InventorySet.Deserialize(src + "/" + i + ".bin")
                                .Serialize(dst + "/" + i + ".bin");
                else
                    InventorySet.Deserialize(src + "/", i)
                                .Serialize(dst + "/", i);
            }
            // Reloads the live game state from the copied files so memory matches what is on disk.
            game.firstInvSet = InventorySet.Deserialize(dst + "/", 1);
            game.secondInvSet = InventorySet.Deserialize(dst + "/", 2);
            game.nazh1 = NazhItem.fromJSON(dst + "/nazh1.json");
            game.nazh2 = NazhItem.fromJSON(dst + "/nazh2.json");
            return;
		} else {
	        // Each remaining folder holds inventory items, each converted to a JSON file of the
	        // same base name.
	        for (String file : list)
	            InventoryItem.Deserialize(src + "/" + file).toJSON(dst + "/" + file.replace("bin", "json")); 
		}
    }
    
	@Deprecated
	private static void copyQuestsOrPermits(String type) {
	    AppInit app = AppInit.getInstance();
	    String dst = app.getFilesDir() + "/" + type;
	    String src = Environment.getExternalStorageDirectory()
	            + "/TrueFishing/" + type;
	    String[] list;
	    list = (new File(src)).list(GameEngine.getInstance().filter);
	    
	    if (list == null)
	        return;
            
	    // Quests keep their serialized form and file name, while permits are converted to JSON;
	    // any other type copies nothing.
	    if (type.equals("quests")) {
	        for (String file : list) {
	            Quest.Deserialize(src + "/" + file).Serialize(dst + "/" + file);
            }
	    }
	    
	    if (type.equals("permits")) {
            for (String file : list)
                Permit.Deserialize(src + "/" + file).toJSON(dst + "/" + file.replace("bin", "json")); 
        }
	}
	
	@Deprecated
	private static void copyRecords() {
	    AppInit app = AppInit.getInstance();
	    String spath = Environment.getExternalStorageDirectory() + "/TrueFishing/Records.bin";
	    // Records.bin is copied byte for byte over the Records.db database file.
	    String dpath = app.getDatabasePath("Records.db").getPath();

	    InputStream in = null;
	    OutputStream out = null;
	    try {
			in = new FileInputStream(spath);
			// FileOutputStream truncates the existing database before the copy starts.
			out = new FileOutputStream(new File(dpath));
			
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which stops the loop.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			// The finally block closes both streams again; that second close catches streams left
			// open when an exception interrupts the copy.
			in.close();
			out.close();
		} catch (IOException e) {
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	@Deprecated
	private static void deleteSDCardFolder() {
	    File dir = new File(Environment.getExternalStorageDirectory() + "/TrueFishing");
	    AppInit app = AppInit.getInstance();

	    // Files are removed one at a time, because File.delete cannot remove a directory that
	    // still has contents.
	    new File(dir + "/inventory/settings.bin").delete();
	    app.deleteinvdirs(true);
	    app.deleteFiles(new File(dir + "/quests"));
	    app.deleteFiles(new File(dir + "/tours"));
	    app.deleteFiles(new File(dir + "/permits"));         
	    new File(dir + "/Records.bin").delete();
	    new File(dir + "/settings.bin").delete();
	    // This succeeds only if the steps above have left the folder empty; otherwise it returns
	    // false and the folder stays.
	    dir.delete();
	}

    @SuppressLint("SdCardPath")
    @Deprecated
	private static void importSettings() {
		AppInit app = AppInit.getInstance();
	    
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	        in = new FileInputStream(Environment.getExternalStorageDirectory()
	                + "/TrueFishing/settings.bin");
	        // The external settings.bin is written directly over the app's shared preferences XML
	        // file.
	        out = new FileOutputStream("/data/data/" + app.getPackageName()
	                + "/shared_prefs/settings.xml");
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0)
	            out.write(buf, 0, len);
	        
	        in.close();
	        out.close();

	        File file = new File(app.getFilesDir() + "/settings.bin");	        	        
	        // The old file is removed first so the copy starts from an empty file.
	        file.delete();
	        
	        in = new FileInputStream(Settings.SDCARD_SETTINGS_FILE);
	        out = new FileOutputStream(file);
	        while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
	        
	        in.close();
            out.close();	        
	    } catch (IOException e) {
	    } finally {
	        closeQuietly(in);
	        closeQuietly(out);
	    }
	}

	private static void closeQuietly(Closeable c) {
	    // A stream is still null when its constructor threw before assignment.
	    if (c == null)
	        return;
	    try {
	        c.close();
	    } catch (IOException e) {}
	}
}
