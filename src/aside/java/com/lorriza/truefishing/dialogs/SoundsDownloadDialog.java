package com.lorriza.truefishing.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.BackSounds;
import com.lorriza.truefishing.web.disk.CancelledDownloadException;
import com.lorriza.truefishing.web.disk.YandexDiskClient;

import java.io.File;

import kotlin.Result;
import kotlin.Result$Failure;
import kotlin.Unit;

public final class SoundsDownloadDialog extends DownloadDialog implements DialogInterface.OnClickListener {

    public final File file;
    public final Runnable onError;
    /**
     * Set only by onClick and read through hasCancelled; once true it is never reset for this
     * dialog.
     */
    public boolean cancelled;

    public SoundsDownloadDialog(Activity act, File file, Runnable onError) {
        super(act, R.string.please_wait, R.string.download_progress);
        this.file = file;
        this.onError = onError;
    }

    @Override
    public final Object doInBackground() {
        Object result;

        try {
            YandexDiskClient.downloadFile("sounds/" + file.getName(), file, this);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = new Result$Failure(th);
        }

        // exceptionOrNull_impl returns the wrapped Throwable for a Result$Failure and null for
        // Unit. For example, a completed download yields null, which onPostExecute treats as
        // success.
        return Result.exceptionOrNull_impl(result);
    }

    @Override
    public final boolean hasCancelled() {
        return cancelled;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        cancelled = true;
    }

    @Override
    public final void onPostExecute(Object result) {
        Throwable thr = (Throwable) result;

        super.onPostExecute(thr);

        if (thr == null)
            BackSounds.init(file);
        else {
            // Removes whatever was written, so a cancelled or failed download leaves no file
            // behind.
            file.delete();
            // A cancellation is expected, so onError runs without the alert.
            if (thr instanceof CancelledDownloadException) {
                if (onError != null)
                    onError.run();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle(R.string.error);
                builder.setMessage(act.getString(R.string.save_error));
                // With no onError, OK only closes the alert; setCancelable(false) below leaves OK
                // as the only way to dismiss it.
                builder.setPositiveButton("OK", onError != null ? (dialog, which) -> onError.run() : null);
                builder.setCancelable(false);
                try {
                    builder.show();
                } catch (Throwable th) {
                    // The activity may already be gone; still report the failure
                    if (onError != null)
                        onError.run();
                }
            }
        }
    }
}
