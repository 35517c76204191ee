/*
 * Small HTTP and JSON helpers for the stand-in servers of this package (not part of any real server):
 * request bodies read as org.json objects, replies built as mockwebserver3 responses, errors in the
 * form the client parses ({"error": "code", ...} with a status). org.json comes from android-all
 * (provided scope): under Robolectric, or with android-all on the class path, it is the real one.
 */
package standin

import java.io.File
import mockwebserver3.MockResponse
import mockwebserver3.MockResponseBody
import mockwebserver3.RecordedRequest
import okio.BufferedSink
import okio.source
import org.json.JSONArray
import org.json.JSONObject

internal fun RecordedRequest.json(): JSONObject =
    body?.utf8()?.trim()?.takeIf { it.startsWith("{") }?.let { JSONObject(it) } ?: JSONObject()

/** Path segments after the given prefix segments, e.g. /api/clans/3/messages/0 after "api" -> [clans, 3, messages, 0]. */
internal fun RecordedRequest.segments(drop: Int): List<String> = url.pathSegments.drop(drop).filter { it.isNotEmpty() }

/** The Authorization header's token ("Bearer x" or x), or null. */
internal fun RecordedRequest.token(): String? =
    headers["Authorization"]?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }

internal fun reply(code: Int, body: Any?): MockResponse = MockResponse.Builder().code(code)
    .apply { if (body != null) setHeader("Content-Type", "application/json; charset=utf-8").body(body.toString()) }
    .build()

internal fun ok(body: Any = JSONObject()) = reply(200, body)

internal fun fail(code: Int, error: String, vararg extra: Pair<String, Any?>) =
    reply(code, JSONObject().put("error", error).apply { for ((k, v) in extra) put(k, v) })

internal fun empty(code: Int) = MockResponse.Builder().code(code).build()

/** Streams a file as the body, without holding it in memory. */
internal fun fileReply(code: Int, file: File): MockResponse = MockResponse.Builder().code(code)
    .setHeader("Content-Type", "application/octet-stream")
    .body(object : MockResponseBody {
        override val contentLength = file.length()
        override fun writeTo(sink: BufferedSink) { file.source().use { sink.writeAll(it) } }
    }).build()

internal fun <T> Iterable<T>.toJSON(f: (T) -> Any): JSONArray = JSONArray().also { a -> forEach { a.put(f(it)) } }

internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
