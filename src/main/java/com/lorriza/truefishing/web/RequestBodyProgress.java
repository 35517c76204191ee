/*
 * Streams a file as an OkHttp request body while reporting upload progress to an inventory upload
 * dialog. The length given to OkHttp is the file's size on disk, and the type falls back to
 * application/octet-stream when null is passed. writeTo copies the file in chunks and posts the
 * running byte count to the main thread after each one.
 */
package com.lorriza.truefishing.web;

import android.os.Handler;
import android.os.Looper;

import com.lorriza.truefishing.dialogs.DownloadDialogProgressUpdate;
import com.lorriza.truefishing.dialogs.InventoryUploadDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class RequestBodyProgress extends RequestBody {

    public static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    public final File file;
    public final InventoryUploadDialog listener;
    public final MediaType mediaType;

    public RequestBodyProgress(File file, MediaType mediaType, InventoryUploadDialog listener) {
        this.file = file;
        this.listener = listener;
        this.mediaType = mediaType == null ? OCTET_STREAM : mediaType;
    }

    @Override public final long contentLength() {
        return file.length();
    }

    @Override public final MediaType contentType() {
        return mediaType;
    }

    @Override public final void writeTo(BufferedSink buffer) throws IOException {
        Source source = Okio.source(new FileInputStream(file));
        try {
            long readed = 0;
            long total = contentLength();
            // Each pass moves at most 2048 bytes straight into the sink's buffer and flushes it,
            // so progress counts flushed bytes; e.g. a 5000-byte file reports 2048, 4096, then
            // 5000 of 5000.
            for (long read; (read = source.read(buffer.buffer(), 2048)) != -1; ) {
                readed += read;
                buffer.flush();
                long sent = readed;
                // The dialog is updated on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> new DownloadDialogProgressUpdate(listener, sent, total).update());
            }
            source.close();
        } catch (Throwable err) {
            // The source is closed on both the normal and the failing path, and an error while
            // closing is attached to the original one as suppressed.
            try {
                source.close();
            } catch (Throwable err2) {
                err.addSuppressed(err2);
            }
            throw err;
        }
    }
}
