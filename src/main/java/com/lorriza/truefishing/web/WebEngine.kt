package com.lorriza.truefishing.web

import android.app.AlertDialog
import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.auth.AuthHelper
import com.lorriza.truefishing.web.models.ServerResponse

import com.google.firebase.crashlytics.internal.common.CommonUtils

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

object WebEngine {
    @JvmField
    val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Every call on this client carries the Version header, then Authorization once a token is
     * known, and uses only restricted TLS specs.
     */
    val client = OkHttpClient.Builder().apply {
        addInterceptor(VersionInterceptor(0))
        addInterceptor(VersionInterceptor.INSTANCE)
        // On a 401 the account's token is fetched (the authenticator logs in again) and the
        // request is sent once more with it; a refused token, a refused login itself or no
        // account gives up.
        val am = AuthHelper.getInstance().am
        authenticator { _, response ->
            val account = AuthHelper.getInstance().account
            if (account == null || response.request.header("Authorization") != null
                || response.request.url.encodedPath.endsWith("/auth")) null
            else am.blockingGetAuthToken(account, "com.lorriza.truefishing.maintoken", true)?.let {
                VersionInterceptor.header = it
                response.request.newBuilder().header("Authorization", it).build()
            }
        }
        connectionSpecs(listOf(ConnectionSpec.RESTRICTED_TLS))
    }.build()

    /**
     * The base URL as the code names it, or, when the system property tf.server is set (e.g.
     * https://localhost:8443), with its scheme and host replaced by that value, so that every
     * server the client talks to can be pointed at one test machine.
     */
    @JvmStatic
    fun url(base: String): String {
        val server = System.getProperty("tf.server") ?: return base
        val path = base.indexOf('/', base.indexOf("://") + 3)
        return server.trimEnd('/') + if (path < 0) "" else base.substring(path)
    }

    @JvmStatic
    fun showError(obj: JSONObject?, resId: Int) {
        val act = GameEngine.currentAct ?: return

        var cancel = false
        // With resId 0 there is no fallback text, so an unmatched error code shows nothing.
        var error = resId.takeIf { it != 0 }?.let { act.getString(it) }

        if (obj != null) {
            when (val code = obj.optString("error")) {
                "claim_banned" -> error = act.getString(R.string.claim_banned, Gameplay.getTime(obj.optInt("time"), act, false))
                "chat_banned" -> {
                    val mute = obj.optLong("mute_before")
                    with(act.getSharedPreferences("settings", 0).edit()) {
                        putLong("mute_before", mute)
                        apply()
                    }

                    // Whole minutes of mute left, e.g. mute_before 600000 ms after now gives 10.
                    val time = (mute - System.currentTimeMillis()) / 1000 / 60
                    val reason = obj.optString("ban_reason")
                    error = act.getString(R.string.chat_banned_reason, Gameplay.getTime(time.toInt(), act, false)) + reason
                    cancel = true
                }
                "already_banned" -> error = act.getString(R.string.already_banned, Gameplay.getTime(obj.optInt("time"), act, false))
                null -> {}
                else -> {
                    // Other codes map to a string resource named error_<code>; if none exists, the
                    // resId text stays.
                    val id = act.resources.getIdentifier("error_$code", "string", "com.lorriza.truefishing")
                    if (id != 0) error = act.getString(id)
                }
            }
        }

        // runOnUiThread lets this be called from any thread.
        error?.let { act.runOnUiThread { act.showErrorMessage(it, cancel) } }
    }

    @JvmStatic @JvmOverloads
    fun handle(response: ServerResponse, resId: Int = R.string.request_error) {
        // Unlike isOK, a failure without a JSON body shows nothing.
        if (!response.isOK()) {
            (response.json as JSONObject?)?.let { showError(it, resId) }
        }
    }

    @JvmStatic
    fun isOK(response: ServerResponse): Boolean {
        if (response.isOK()) return true
        showError(response.json as JSONObject?, R.string.request_error)
        return false
    }

    @JvmStatic
    suspend fun getResult(url: String, msg: JSONObject?): Boolean? {
        val response = getResponse(url, msg)
        // 503, including the one made for a failed call, gives null, so callers can tell
        // unreachable from rejected.
        if (response.code == 503) return null
        return isOK(response)
    }

    suspend fun checkEEA(): Boolean? = withContext(Dispatchers.IO) {
        var response: Response? = null
        try {
            // A plain client, without the interceptors, authenticator and TLS limits of client.
            response = OkHttpClient().newCall(Request.Builder().url(url("https://adservice.google.com/getconfig/pubvendors?es=2&plat=android&v=1.0.7&pubs=pub-0000000000000000")).get().build()).execute()
            val body = response.body
            // An empty body, like an I/O failure, leaves the answer unknown.
            if (body.contentLength() != 0L) JSONObject(body.string()).getBoolean("is_request_in_eea_or_unknown") else null
        } catch (e: IOException) {
            // the answer stays unknown
            null
        } catch (e: JSONException) {
            // the answer stays unknown
            null
        } finally {
            CommonUtils.closeQuietly(response)
        }
    }

    @JvmStatic
    suspend fun getResponse(endPoint: String, msg: JSONObject? = null): ServerResponse {
        return getResponse(url("https://game.example/api/"), endPoint, msg)
    }

    /**
     * GET with no body when msg is null, otherwise POST with msg as JSON.
     */
    suspend fun getResponse(url: String, endPoint: String, msg: JSONObject? = null, method: String = if (msg == null) "GET" else "POST"): ServerResponse {
        return getResponse(url + endPoint, method, msg?.toString()?.toRequestBody(JSON))
    }

    suspend fun post(endPoint: String): ServerResponse {
        // OkHttp rejects POST with a null body, so an empty one is sent.
        return getResponse(url("https://game.example/api/") + endPoint, "POST", "".toRequestBody())
    }

    suspend fun delete(endPoint: String): ServerResponse {
        return getResponse(url("https://game.example/api/") + endPoint, "DELETE", "".toRequestBody())
    }

    /** GET url, or POST msg as JSON when given, on another client such as the cloud disk's. */
    suspend fun getResponse(client: OkHttpClient, url: String, msg: JSONObject? = null): ServerResponse =
        getResponse(url, if (msg == null) "GET" else "POST", msg?.toString()?.toRequestBody(JSON), client)

    suspend fun getResponse(url: String, method: String, body: RequestBody?, client: OkHttpClient = this.client): ServerResponse {
        val request = Request.Builder().url(url).method(method, body).build()
        return try {
            withContext(Dispatchers.IO) {
                // use closes the response once ServerResponse has read it.
                client.newCall(request).execute().use { ServerResponse(it) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure, such as no network, becomes a 503.
            ServerResponse(503)
        }
    }
}

/** The error text in a dialog; cancel lets a tap outside or Back close it. */
private fun BaseActivity.showErrorMessage(text: String, cancel: Boolean) {
    if (!isFinishing) AlertDialog.Builder(this).setTitle(R.string.error).setMessage(text)
        .setPositiveButton("OK", null).setCancelable(cancel).show()
}
