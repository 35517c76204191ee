/*
 * Runs a repair screen that checks every file in inventory/sadok against fishes.db and deletes
 * entries whose fish name has no matching row. Progress and counts are appended to a text view. It
 * then calls FileFixer.fixPermits and sets RESULT_OK when that returns true.
 */
package com.lorriza.truefishing;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.DB;
import com.lorriza.truefishing.util.db.DBHelper;
import com.lorriza.truefishing.util.inventory.FileFixer;

import java.io.File;

public class ActFixFiles extends BaseActivity {
    @Override
    public final void onPostCreate() {
        setContentView(R.layout.help_view, R.drawable.settings_topic);
        TextView help_tv = (TextView) findViewById(R.id.help_view_tv);
        help_tv.append(getString(R.string.fix_scan_sadok));

        File[] files = new File(getFilesDir(), "inventory/sadok").listFiles();
        if (ArrayUtils.isEmpty(files)) {
            help_tv.append(" OK\n");
        } else {
            SQLiteDatabase db = new DBHelper(this, "fishes.db").getWritableDatabase();
            if (db == null) {
                // Appends an error note when the fish database cannot be opened.
                help_tv.append(" Ошибка\n");
            } else {
                String column = DB.getFishNamesColumn();
                int old = 0;
                for (File file: files) {
                    Fish fish = Fish.fromJSON(file.getPath());
                    // A file that fails to parse is counted as old but left on disk.
                    if (fish == null)
                        old++;
                    else if (DB.getCount(db, "fishes", column + " = '" + String.valueOf(fish.getName()).replace("'", "''") + "'", false) <= 0) {
                        // Stops scanning if the database has been closed during the loop.
                        if (!db.isOpen()) {
                            break;
                        }
                        file.delete();
                        old++;
                    }
                }
                if (db.isOpen())
                    db.close();

                if (old > 0)
                    help_tv.append(FileFixer.getCount(this, old));
                else
                    help_tv.append(" OK\n");
            }
        }
        if (FileFixer.fixPermits(this, help_tv))
            setResult(RESULT_OK, getIntent());
    }
}
