/*
 * Talks to the Yandex Disk REST API through one shared OkHttp client that has 10-second timeouts
 * and a version interceptor. Metadata, download links and upload links come from JSON fetched via
 * WebEngine, and each transfer then goes straight to the returned href. Downloads stream in
 * chunks, report progress to a dialog and check for coroutine or dialog cancellation before each
 * read. Uploads wrap the file in a progress-reporting body, and deletions are permanent. Direct
 * calls run on Dispatchers.IO, and an unexpected status becomes an IOException.
 */
package com.lorriza.truefishing.web.disk

import com.lorriza.truefishing.dialogs.DownloadDialog
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.web.VersionInterceptor
import com.lorriza.truefishing.web.WebEngine
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okio.sink

object YandexDiskClient {
    val CLIENT = OkHttpClient.Builder().apply {
        addInterceptor(VersionInterceptor.INSTANCE)
        connectTimeout(10, TimeUnit.SECONDS)
        readTimeout(10, TimeUnit.SECONDS)
        writeTimeout(10, TimeUnit.SECONDS)
    }.build()

    /** Cancels every running call of [CLIENT] whose request carries [tag]. */
    private fun cancel(tag: Any?) {
        for (call in CLIENT.dispatcher.runningCalls()) {
            // Tags are compared with equals, so every running call tagged "downloadFile" is
            // cancelled, not only the caller's.
            if (tag!! == call.request().tag()) call.cancel()
        }
    }

    /**
     * resPath is appended after the resources endpoint, so callers pass a sub-endpoint with its
     * query, such as "download?path=…". The result is the "href" field, or null when no JSON
     * object comes back.
     */
    suspend fun getLink(resPath: String): String? {
        return WebEngine.getResponse(CLIENT, WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources/") + resPath)
            .asObject()?.optString("href")
    }

    suspend fun getFileInfo(resPath: String): FileInfo? {
        return WebEngine.getResponse(CLIENT, WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources") + "?path=$resPath&fields=modified,size")
            .asObject()?.let {
                val calendar: Calendar = GregorianCalendar()
                // The ISO "modified" string is turned into epoch milliseconds through the
                // calendar, and size defaults to 0 when it is absent.
                calendar.time = FileInfo.SDF_ISO.parse(it.optString("modified"))
                FileInfo(calendar.timeInMillis, it.optLong("size"))
            }
    }

    @Throws(IOException::class)
    suspend fun downloadFile(resPath: String, file: File, loader: DownloadDialog?) {
        val link = getLink("download?path=$resPath") ?: throw IOException("link = null")
        // Stops before opening the stream if the coroutine was cancelled while the link was being
        // fetched.
        if (coroutineContext[Job]?.isActive == false) throw CancelledDownloadException()

        val req = Request.Builder().apply {
            url(link)
            tag("downloadFile")
        }.build()
        withContext(Dispatchers.IO) {
            val res = CLIENT.newCall(req).execute()
            // An error page is no file.
            if (!res.isSuccessful) res.use { throw IOException("code = ${it.code}") }
            res.body.use { body ->
                val contentLength = body.contentLength()
                body.source().use { source ->
                    file.sink().use { sink ->
                        val buffer = Buffer()
                        var totalBytesRead = 0L

                        while (true) {
                            // Cancelling the underlying call unblocks the source, and the
                            // exception ends the loop and closes the sink and body.
                            if (!isActive || loader?.hasCancelled() == true) {
                                cancel(req.tag())
                                throw CancelledDownloadException()
                            }
                            // Reads at most 2048 bytes per pass; -1 marks the end of the stream.
                            val bytesRead = source.read(buffer, 2048)

                            if (bytesRead == -1L) break

                            sink.write(buffer, bytesRead)
                            totalBytesRead += bytesRead

                            // contentLength is -1 when the server gives no length, and it is
                            // passed on unchanged.
                            loader?.updateProgress(totalBytesRead, contentLength)
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    suspend fun uploadFile(resPath: String?, file: File, loader: DownloadDialog) {
        val link = getLink("upload?path=$resPath&overwrite=true") ?: throw IOException("link = null")

        val req = Request.Builder().apply {
            url(link)
            put(RequestBodyProgress(file, loader))
        }.build()
        val code = withContext(Dispatchers.IO) {
            CLIENT.newCall(req).execute().use { it.code }
        }
        // The upload counts as successful on 200, 201 or 202.
        if (code !in 200..202) {
            throw IOException("code = $code")
        }
    }

    @Throws(IOException::class)
    suspend fun delete(resPath: String) {
        val req = Request.Builder().apply {
            url(WebEngine.url("https://cloud-api.yandex.net/v1/disk/resources") + "?path=$resPath&permanently=true")
            delete()
        }.build()
        val code = withContext(Dispatchers.IO) {
            CLIENT.newCall(req).execute().use { it.code }
        }
        // Only 204 No Content counts as a successful deletion.
        if (code != 204) {
            throw IOException("code = $code")
        }
    }
}
