/*
 * Talks to a remote file backend over OkHttp: uploads and downloads an inventory file, fetches and
 * deletes a patch file, and reads the stored file's info. Every API call goes through api, which
 * adds the Authorization and Version headers and turns OkHttp's callback into a cancellable
 * suspension. Transfers are two-step: requestLink asks the API for a URL, headers and method, then
 * the bytes go straight to that URL. Downloads stream through load, which reports progress to a
 * dialog. Uploads end with confirm, which resends the same size and md5 JSON.
 */
package com.lorriza.truefishing.web

import android.content.Context
import com.lorriza.truefishing.dialogs.DownloadDialog
import com.lorriza.truefishing.dialogs.InventoryDownloadDialog
import com.lorriza.truefishing.dialogs.InventoryUploadDialog
import com.lorriza.truefishing.inventory.InvBackup
import com.lorriza.truefishing.util.FileInfo
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.web.models.ServerResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Sink
import okio.Source
import okio.Buffer
import okio.ByteString.Companion.toByteString
import okio.sink
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.milliseconds

object YandexDiskAPI {
    /**
     * Sent as the Version header on every api request.
     */
    private const val INSTALLED_VERSION = 962
    private val CONFIRM_DELAY = 2000.milliseconds

    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
    /**
     * One shared digest instance; hashFile resets it before each use.
     */
    private val digest = MessageDigest.getInstance("MD5")
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Describes where a transfer goes, built by requestLink from the server's JSON.
     */
    class RemoteLink(val url: String, val headers: HashMap<String, String>, val method: String) {
        fun toRequest(tag: String, body: RequestBody?): Request {
            // The tag is keyed by Any::class.java so that load can later find the call with
            // request().tag(Any::class) and cancel it.
            val builder = Request.Builder().url(url).method(method, body).tag(Any::class.java, tag)
            headers.forEach { (name, value) -> builder.header(name, value) }
            return builder.build()
        }
    }

    private suspend fun api(method: String, path: String, json: JSONObject?): ServerResponse {
        // Without an auth header no request is sent; callers just see a 401 response.
        val auth = VersionInterceptor.header ?: return ServerResponse(HttpURLConnection.HTTP_UNAUTHORIZED)
        val builder = Request.Builder().url(WebEngine.url("https://game-backend.example/api/") + path)
            .header("Version", INSTALLED_VERSION.toString())
            .header("Authorization", auth)
        builder.method(method, json?.toString()?.toRequestBody(JSON_TYPE))
        val call = client.newCall(builder.build())
        // onResponse resumes with the open response, and use closes it once the ServerResponse has
        // been built.
        return suspendCancellableCoroutine<Response> { cont ->
            // the HTTP call is cancelled together with the coroutine
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
                override fun onResponse(call: Call, response: Response) = cont.resume(response)
            })
        }.use {
            if (it.isSuccessful) ServerResponse(it) else ServerResponse(it.code)
        }
    }

    /**
     * Sends at most three confirm requests: the first one, then one after each of the first two
     * 409s, each 409 waiting CONFIRM_DELAY. A third 409 waits again, breaks the loop and throws.
     */
    private suspend fun confirm(json: JSONObject) {
        var res = api("POST", "file/confirm", json)
        var i = 0
        // the server answers 409 while the upload is not processed yet; retry a few times
        while (true) when (res.code) {
            HttpURLConnection.HTTP_OK -> return
            HttpURLConnection.HTTP_CONFLICT -> {
                delay(CONFIRM_DELAY)
                i++
                if (i < 3) res = api("POST", "file/confirm", json) else break
            }
            else -> throw IOException("confirm code = ${res.code}")
        }
        throw IOException("confirm failed")
    }

    suspend fun delete(path: String) =
        api("DELETE", path, null).run {
            if (!isOK()) throw IOException("code = $code")
        }

    suspend fun deletePatch(f: File, perm: Boolean): Boolean {
        // The local copy is removed before the server call, so it is gone even if the remote
        // delete fails.
        f.delete()
        return try {
            delete("patch?permanently=$perm")
            true
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            false
        }
    }

    suspend fun downloadFile(path: String, f: File, dialog: InventoryDownloadDialog?) {
        // A 404 from the link request gives a null link, which is turned into an IOException here.
        val link = requestLink("GET", path, null) ?: throw IOException("link = null")
        downloadFile(f, link.toRequest("downloadFile", null), dialog)
    }

    suspend fun getInventory(f: File, dialog: InventoryDownloadDialog): Boolean = f.run {
        // A stale file is removed first, so after a failed download no old content is left at f.
        delete()
        try {
            downloadFile("file/download-url", f, dialog)
        } catch (e: IOException) {
            delete()
            return false
        }
        // Runs only after a complete download.
        InvBackup.checkPathForSaving(f)
        true
    }

    suspend fun getInventoryInfo() = try {
        val res = api("GET", "file/info", null)
        // A non-object json fails the cast; that, like a bad "modified" date, is caught below and
        // gives null.
        if (!res.isOK()) null else (res.json as JSONObject?)?.run {
            FileInfo(
                GregorianCalendar().apply { time = FileInfo.SDF_ISO.parse(optString("modified")) }.timeInMillis,
                optLong("size"),
                null
            )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        null
    }

    suspend fun getPatch(ctx: Context): File? {
        val f = File(ctx.filesDir, "patch.json")
        f.delete()
        return try {
            // A missing patch (404) ends up as null through the "link = null" IOException.
            downloadFile("patch/download-url", f, null)
            f
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            f.delete()
            null
        }
    }

    private suspend fun load(`in`: Source, out: Sink, size: Long, tag: String, dialog: DownloadDialog?) {
        var read = 0L
        val byteBuffer = Buffer()
        // Stops when the coroutine's Job is no longer active or the dialog was cancelled. A
        // context with no Job counts as active.
        while (currentCoroutineContext()[Job]?.isActive != false && dialog?.hasCancelled() != true) {
            // Reads up to 4096 bytes; out.write then drains exactly those bytes from the buffer.
            val bytesRead = `in`.read(byteBuffer, 4096)
            if (bytesRead == -1L) return
            out.write(byteBuffer, bytesRead)
            read += bytesRead
            // size is body.contentLength(), which OkHttp gives as -1 when the length is unknown.
            if (dialog != null) dialog.updateProgress(read, size)
        }
        // cancelled: abort every running call that carries this tag
        for (call in client.dispatcher.runningCalls())
            // Matches the tag set by toRequest, so only calls carrying this tag are cancelled.
            if (call.request().tag(Any::class) == tag) call.cancel()
        throw InterruptedIOException()
    }

    suspend fun putInventory(f: File, dialog: InventoryUploadDialog) = try {
        uploadFile(f, dialog)
        true
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        // User cancels and a missing upload link are not reported; other failures go to
        // HTML.report.
        if (t !is InterruptedIOException && t.message?.contains("link = null") != true) HTML.report(t)
        false
    }

    private suspend fun requestLink(method: String, path: String, json: JSONObject?): RemoteLink? {
        val res = api(method, path, json)
        if (res.code != HttpURLConnection.HTTP_OK)
            // 404 means "nothing there" and gives null; every other non-200 code throws.
            return if (res.code == HttpURLConnection.HTTP_NOT_FOUND) null else throw IOException("code = ${res.code}")
        val obj = res.json as JSONObject? ?: throw IOException("bad response")
        val url = obj.optString("url")
        if (url.isEmpty()) throw IOException("bad link")
        return RemoteLink(url, HashMap<String, String>().apply {
            obj.optJSONObject("headers")?.let { headers ->
                headers.keys().forEach { put(it, headers.getString(it)) }
            }
        }, obj.optString("method", "GET"))
    }

    /**
     * Blocking call, so it must run off the main thread; uploadFile runs it on Dispatchers.IO.
     */
    private fun upload(link: RemoteLink, body: RequestBodyProgress?): Int =
        client.newCall(link.toRequest("uploadFile", body)).execute().use { response ->
            response.code
        }

    private suspend fun uploadFile(f: File, dialog: InventoryUploadDialog) {
        // The same JSON, with size and md5 hex, is sent for the link request and again to confirm.
        val json = JSONObject().put("size", f.length()).put("md5", withContext(Dispatchers.IO) { f.hashFile(digest) })
        val link = requestLink("POST", "file/upload-url", json) ?: throw IOException("link = null")
        // Header names are compared ignoring case; a missing or unparseable value gives a null
        // content type.
        val contentType = link.headers.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value
            ?.toMediaTypeOrNull()
        val code = withContext(Dispatchers.IO) { upload(link, RequestBodyProgress(f, contentType, dialog)) }
        // 200, 201 and 202 count as success; anything else stops before confirm.
        if (code !in HttpURLConnection.HTTP_OK..HttpURLConnection.HTTP_ACCEPTED) throw IOException("code = $code")
        confirm(json)
    }

    private suspend fun downloadFile(f: File, req: Request, dialog: DownloadDialog?) {
        // Checked up front so a dialog that is already cancelled never opens a connection.
        if (dialog?.hasCancelled() == true) throw InterruptedIOException()
        withContext(Dispatchers.IO) {
            client.newCall(req).execute().use { res ->
                if (!res.isSuccessful) throw IOException("code = ${res.code}")
                val body = res.body
                // The file sink is closed by use even when load throws.
                f.sink().use { load(body.source(), it, body.contentLength(), "downloadFile", dialog) }
            }
        }
    }
}

/** Hex digest of the file's bytes. */
private fun File.hashFile(md: MessageDigest): String {
    // Clears any state left in the shared digest by an earlier call.
    md.reset()
    inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read == -1) break
            // Only the read count is hashed, so a short final chunk adds no stale buffer bytes.
            md.update(buffer, 0, read)
        }
    }
    // Okio's hex() gives lowercase hex, two characters per digest byte.
    return md.digest().toByteString().hex()
}
