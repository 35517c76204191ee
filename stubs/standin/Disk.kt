/*
 * Stand-in for Yandex Disk's REST API (cloud-api.yandex.net/v1/disk/resources), a storage service that
 * can't be had here: a small working store that keeps files under a temporary folder and answers the
 * calls this project's client makes (web/disk/YandexDiskAPI.kt, web/disk/YandexDiskClient.kt,
 * web/YandexAPI.kt):
 *   GET    resources?path=P[&fields=modified,size] -> {path, modified ("yyyy-MM-dd'T'HH:mm:ssZ"), size} or 404
 *   GET    resources/download?path=P                -> {href, method: GET} or 404
 *   GET    resources/upload?path=P&overwrite=B      -> {href, method: PUT}; 409 when P exists and B is not true
 *   PUT    the upload href (body = the file)        -> 201
 *   GET    the download href                        -> the file's bytes
 *   DELETE resources?path=P[&permanently=true]      -> 204 or 404
 * put(path, file) seeds a file, e.g. the expansion files the game downloads (obb/..., sounds/...).
 */
package standin

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

class Disk(private val root: File) {
    init { root.mkdirs() }

    /** Stores a copy of file under path (e.g. "obb/main.956.com.lorriza.truefishing"). */
    fun put(path: String, file: File) { file.copyTo(file(path) ?: error("bad path $path"), true) }

    /** The stored file under path, or null. */
    fun get(path: String): File? = file(path)?.takeIf { it.isFile }

    // "disk:/a/b", "/a/b" and "a/b" name the same file; ".." is refused
    private fun file(path: String?): File? {
        val p = path?.removePrefix("disk:")?.trim('/') ?: return null
        if (p.isEmpty() || p.split('/').any { it == ".." || it == "." || it.isEmpty() }) return null
        return File(root, p)
    }

    private fun href(path: String, method: String) = JSONObject()
        .put("href", "${StandIns.base}/disk-files/".toHttpUrl().newBuilder().addPathSegments(path.removePrefix("disk:").trim('/')).build().toString())
        .put("method", method).put("templated", false)

    internal fun dispatch(r: RecordedRequest): MockResponse {
        val seg = r.segments(0)
        if (seg.firstOrNull() == "disk-files") {
            val f = file(seg.drop(1).joinToString("/")) ?: return fail(400, "FieldValidationError")
            return when (r.method) {
                "PUT" -> { f.parentFile.mkdirs(); f.writeBytes(r.body?.toByteArray() ?: ByteArray(0)); empty(201) }
                "GET" -> if (f.isFile) fileReply(200, f) else notFound()
                else -> fail(405, "MethodNotAllowedError")
            }
        }
        val path = r.url.queryParameter("path")
        val f = file(path) ?: return fail(400, "FieldValidationError")
        return when (seg.drop(3).joinToString("/") to r.method) {
            "" to "GET" -> if (f.isFile) ok(info(path!!, f, r.url.queryParameter("fields"))) else notFound()
            "" to "DELETE" -> if (f.exists() && f.deleteRecursively()) empty(204) else notFound()
            "download" to "GET" -> if (f.isFile) ok(href(path!!, "GET")) else notFound()
            "upload" to "GET" ->
                if (f.exists() && r.url.queryParameter("overwrite") != "true") fail(409, "DiskResourceAlreadyExistsError")
                else ok(href(path!!, "PUT"))
            else -> fail(404, "NotFoundError")
        }
    }

    // only the asked fields when fields=a,b is given, as the real service does
    private fun info(path: String, f: File, fields: String?): JSONObject {
        val all = JSONObject().put("path", "disk:/" + path.removePrefix("disk:").trim('/')).put("name", f.name)
            .put("type", "file").put("modified", ISO.get().format(Date(f.lastModified()))).put("size", f.length())
        return fields?.split(',')?.let { JSONObject().apply { for (k in it) if (all.has(k)) put(k, all.get(k)) } } ?: all
    }

    private fun notFound() = fail(404, "DiskNotFoundError", "description" to "Resource not found.")

    companion object {
        /** The format the client parses (util/FileInfo.SDF_ISO), in UTC. */
        internal val ISO = ThreadLocal.withInitial {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        }
    }
}
