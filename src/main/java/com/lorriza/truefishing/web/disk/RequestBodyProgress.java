package com.lorriza.truefishing.web.disk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.dialogs.DownloadDialog;
import com.lorriza.truefishing.dialogs.DownloadDialogProgressUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class RequestBodyProgress extends RequestBody {
    public final MediaType MEDIA_TYPE = MediaType.get("application/octet-stream");
    public final File file;
    public final DownloadDialog listener;

    public RequestBodyProgress(File f, DownloadDialog listener) {
        file = f;
        this.listener = listener;
    }

    @Override
    public final long contentLength() {
        return file.length();
    }

    @Override
    public final MediaType contentType() {
        return MEDIA_TYPE;
    }

    // Streams the file in chunks and reports the upload progress to the listener.
    @Override
    public final void writeTo(@NonNull BufferedSink b) throws IOException {
        try (Source s = Okio.source(new FileInputStream(file))) {
            long total = 0;
            long read, size = contentLength();
            // Each pass reads at most 8192 bytes and flushes them before reporting, so progress
            // follows bytes handed to the sink. For example, 16384 of 65536 bytes reports 25 %. An
            // empty file ends the loop at once, so the division by a zero length never runs.
            while ((read = s.read(b.getBuffer(), 8192)) != -1) {
                b.flush(); total += read;
                // The dialog is updated on the main thread.
                long sent = total;
                new Handler(Looper.getMainLooper()).post(() -> new DownloadDialogProgressUpdate(listener, sent, size).update());
            }
        }
    }
}
