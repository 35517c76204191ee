/*
 * Asks a remote config endpoint whether the request comes from the EEA, giving its boolean flag,
 * or null when the call fails or the reply is empty or unreadable.
 */
package com.lorriza.truefishing.web

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

private const val EEA_CHECK_URL =
    "https://adservice.google.com/getconfig/pubvendors?es=2&plat=android&v=1.0.7&pubs=pub-0000000000000000"

/**
 * Runs on the IO dispatcher because execute blocks the calling thread.
 */
suspend fun WebEngine.checkEEA(): Boolean? = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder().url(EEA_CHECK_URL).get().build()
        OkHttpClient.Builder().build().newCall(request).execute().use {
            // Only an explicit zero length skips parsing; an unknown length (-1) still parses.
            if (it.body.contentLength() == 0L) {
                null
            } else {
                val res = JSONObject(it.body.string())
                // A missing or non-boolean key throws JSONException, which becomes null below.
                res.getBoolean("is_request_in_eea_or_unknown")
            }
        }
    } catch (e: IOException) {
        null
    } catch (e: JSONException) {
        null
    }
}
