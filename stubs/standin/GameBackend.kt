/*
 * Stand-in for the game's file service at game-backend.example/api/ (not rebuilt): keeps, per player
 * (the Authorization header: a token that GameServer's login gave names its user, any other value is
 * its own key), one inventory file and at most one patch, under a temporary folder. Answers the calls
 * of web/YandexDiskAPI.kt:
 *   POST   file/upload-url {size, md5}  -> {url, method: PUT, headers{Content-Type}} for a new upload slot
 *   PUT    that url (the file)          -> 200
 *   POST   file/confirm {size, md5}     -> 200 {modified, size} once the slot holds a file of that size and
 *                                          MD5 (hex or Base64); 409 while nothing has been PUT yet; 400 on a mismatch
 *   GET    file/info                    -> {modified ("yyyy-MM-dd'T'HH:mm:ssZ"), size} or 404
 *   GET    file/download-url            -> {url, method: GET, headers{}} or 404
 *   GET    patch/download-url           -> {url, method: GET, headers{}} or 404 (no patch)
 *   DELETE patch?permanently=B          -> 200, or 404 when there is no patch
 * Without an Authorization header every call answers 401 {error: login}.
 * putPatch(email, text) stores a patch for a player (GameServer's sync then answers patch: true).
 */
package standin

import java.io.File
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONObject

class GameBackend(private val root: File, private val game: GameServer) {
    private class Upload(val owner: String, val size: Long, val md5: String) { @Volatile var data: ByteString? = null }

    private val uploads = ConcurrentHashMap<String, Upload>()
    private val downloads = ConcurrentHashMap<String, File>()

    private fun dir(owner: String) = File(root, owner.encodeUtf8().sha1().hex()).apply { mkdirs() }
    private fun inventory(owner: String) = File(dir(owner), "inventory")
    private fun patch(owner: String) = File(dir(owner), "patch.json")

    fun putPatch(email: String, text: String) = patch(email).writeText(text)
    fun hasPatch(email: String) = patch(email).isFile

    internal fun dispatch(r: RecordedRequest): MockResponse {
        val seg = r.segments(0)
        if (seg.firstOrNull() == "backend-files") {
            val slot = seg.getOrNull(1) ?: return fail(404, "not_found")
            return when (r.method) {
                "PUT" -> uploads[slot]?.let { it.data = r.body ?: ByteString.EMPTY; ok() } ?: fail(404, "not_found")
                "GET" -> downloads[slot]?.takeIf { it.isFile }?.let { fileReply(200, it) } ?: fail(404, "not_found")
                else -> fail(405, "method")
            }
        }
        val token = r.token() ?: return fail(401, "login")
        val owner = game.userByToken(token)?.email ?: token
        val body = r.json()
        return when (seg.drop(1).joinToString("/") to r.method) {
            "file/upload-url" to "POST" -> {
                val slot = UUID.randomUUID().toString()
                uploads[slot] = Upload(owner, body.optLong("size", -1), body.optString("md5"))
                ok(link(slot, "PUT").put("headers", JSONObject().put("Content-Type", "application/octet-stream")))
            }
            "file/confirm" to "POST" -> {
                val size = body.optLong("size", -1)
                val md5 = body.optString("md5")
                val mine = uploads.entries.filter { it.value.owner == owner && it.value.size == size && it.value.md5 == md5 }
                val done = mine.firstOrNull { it.value.data != null } ?: return if (mine.isEmpty()) fail(404, "no_upload") else fail(409, "not_ready")
                val data = done.value.data!!
                if (data.size.toLong() != size || !(md5.equals(data.md5().hex(), true) || md5 == Base64.getEncoder().encodeToString(data.md5().toByteArray())))
                    return fail(400, "md5_mismatch")
                uploads.remove(done.key)
                inventory(owner).writeBytes(data.toByteArray())
                ok(info(inventory(owner)))
            }
            "file/info" to "GET" -> inventory(owner).takeIf { it.isFile }?.let { ok(info(it)) } ?: fail(404, "no_file")
            "file/download-url" to "GET" -> download(inventory(owner))
            "patch/download-url" to "GET" -> download(patch(owner))
            "patch" to "DELETE" -> if (patch(owner).delete()) ok() else fail(404, "no_patch")
            else -> fail(404, "not_found")
        }
    }

    private fun download(f: File): MockResponse {
        if (!f.isFile) return fail(404, "no_file")
        val slot = UUID.randomUUID().toString()
        downloads[slot] = f
        return ok(link(slot, "GET").put("headers", JSONObject()))
    }

    private fun link(slot: String, method: String) = JSONObject().put("url", "${StandIns.base}/backend-files/$slot").put("method", method)

    private fun info(f: File) = JSONObject().put("modified", Disk.ISO.get().format(Date(f.lastModified()))).put("size", f.length())
}
