/*
 * Checks permit slots 0 to 19, counting those for which Permit.fromJSON yields null, and appends
 * the outcome to a TextView. It adds a pluralized count and returns true, or adds " OK" and
 * returns false.
 */
package com.lorriza.truefishing.util.inventory;

import android.content.Context;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.Permit;

public final class FileFixer {

    public static boolean fixPermits(Context context, TextView output) {
        output.append(context.getString(R.string.fix_scan_permits));
        String path = context.getFilesDir() + "/permits/";
        int deleted = 0;
        for (int i = 0; i < 20; i++)
            if (Permit.fromJSON(path, i) == null) deleted++;
        if (deleted > 0) {
            output.append(getCount(context, deleted));
            return true;
        } else {
            output.append(" OK\n");
            return false;
        }
    }

    public static String getCount(Context context, int count) {
        // count is passed twice, once to pick the plural form and once as its format argument.
        return context.getResources().getQuantityString(R.plurals.fix_del, count, count);
    }
}
