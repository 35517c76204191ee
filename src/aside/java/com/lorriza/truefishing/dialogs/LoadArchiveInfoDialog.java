/*
 * Handles the result passed to onPostExecute, a FileInfo describing an archive or null. With no
 * result it offers help about the missing archive; otherwise it compares the archive's modified
 * time with each local zip backup and offers a restore only when none is at least as new. Choosing
 * "yes" on the missing-archive prompt reaches onClick, which opens the help screen.
 */
package com.lorriza.truefishing.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.view.menu.BaseMenuWrapper;

import com.lorriza.truefishing.ActHelp;
import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InvBackup;
import com.lorriza.truefishing.util.FileInfo;

import java.io.File;

public final class LoadArchiveInfoDialog extends BaseMenuWrapper implements DialogInterface.OnClickListener {
    public LoadArchiveInfoDialog(BaseActivity activity, int i, int i1) {
        super(activity, i, i1);
    }

    @Override
    public void onPostExecute(Object o) {
        FileInfo info = (FileInfo)o;
        BaseActivity activity = (BaseActivity)mContext;
        if (info == null) {
            // No prompt is built while the activity is finishing, so the missing-archive message
            // is simply dropped in that case.
            if (!activity.isFinishing()) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.data);
                builder.setMessage(R.string.no_archive_error);
                // This listener handles the positive button, so "yes" leads to onClick; "no" only
                // dismisses, and the prompt cannot be cancelled any other way.
                builder.setPositiveButton(R.string.yes, this);
                builder.setNegativeButton(R.string.no, null);
                builder.setCancelable(false);
                builder.show();
            }
        } else {
            long time = info.modified;
            File dir = InvBackup.PATH;
            // A null folder or a failed listing gives null, and then no dialog appears at all; an
            // empty folder gives an empty array, so the restore offer does appear.
            File[] files = dir != null ? dir.listFiles(InvBackup.ZIP_FILTER) : null;
            if (files != null) {
                // a local archive at least as new as the remote one makes the offer pointless
                boolean upToDate = false;
                for (File p : files) {
                    if (InvBackup.getModifiedTime(p) >= time) {
                        upToDate = true;
                        break;
                    }
                }
                if (!upToDate) {
                    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                    builder.setTitle(R.string.data);
                    // The modified time fills four placeholders, and the size is shown in KiB by
                    // integer division, so 5000 bytes shows as 4.
                    builder.setMessage(activity.getString(R.string.archive_available, time, time, time, time, info.size / 1024L));
                    builder.setPositiveButton(R.string.restore, (dlg, which) -> new InventoryRestoreDialog(activity, info.file, false).execute());
                    builder.setNeutralButton(android.R.string.cancel, null);
                    builder.show();
                }
            }
        }
    }

    /**
     * Only the missing-archive prompt's positive button is wired here, so every call opens the
     * help activity with the "selected" extra set to 24.
     */
    @Override public void onClick(DialogInterface dlg, int which) {
        BaseActivity activity = (BaseActivity)mContext;
        activity.startActivity(new Intent(activity, ActHelp.class).putExtra("selected", 24));
    }
}
