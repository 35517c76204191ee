/*
 * Lets the user pick whether to download or upload an inventory backup for the email passed in the
 * intent. On creation a loader fetches the stored archive's time in the background. A result of -1
 * disables download; otherwise the time is kept and shown. Clicks open backup dialogs, and upload
 * asks for confirmation only once an archive time has been loaded.
 */
package com.lorriza.truefishing.api.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.web.YandexAPI;
import com.lorriza.truefishing.async.SimpleAsyncTaskLoader;
import com.lorriza.truefishing.dialogs.BackupDialogs;

import java.util.GregorianCalendar;

public class ActSync extends Activity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Long> {

    private RadioButton download, upload;
    private GregorianCalendar archive_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are fixed to landscape.
        if (getResources().getBoolean(R.bool.is_tablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.sync);

        download = (RadioButton) findViewById(R.id.sync_download);
        upload = (RadioButton) findViewById(R.id.sync_upload);

        // Loader id 1 with no args; onCreateLoader reads the email from the intent itself.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Long> onCreateLoader(int id, Bundle args) {
        String email = getIntent().getStringExtra("email");
        return new SimpleAsyncTaskLoader<>(this, () -> YandexAPI.getInventoryTime(email));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onLoadFinished(Loader<Long> loader, Long data) {
        findViewById(R.id.loading).setVisibility(View.GONE);

        // -1 means no archive, so archive_time stays null and upload later skips the confirmation
        // dialog.
        if (data == -1) {
            download.setEnabled(false);
        } else {
            archive_time = new GregorianCalendar();
            archive_time.setTimeInMillis(data);

            TextView archive = (TextView) findViewById(R.id.sync_archive_available);
            archive.setVisibility(View.VISIBLE);
            archive.setText(getString(R.string.sync_archive_available, archive_time, archive_time, archive_time));
        }
    }

    @Override
    public void onLoaderReset(Loader<Long> loader) {
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs, and download always goes through the restore
        // confirmation before its dialog opens.
        if (upload.isChecked()) {
            if (archive_time == null)
                BackupDialogs.showUploadDialog(this);
            else
                BackupDialogs.showUploadConfirmDialog(this, archive_time);
        }

        if (download.isChecked()) {
            BackupDialogs.showRestoreConfirmDialog(this, () -> BackupDialogs.showDownloadDialog(this));
        }
    }
}
