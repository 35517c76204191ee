/*
 * Serves a WebView request a UTF-8 JavaScript response whose body joins a key built from the
 * request with a stored value.
 */
package io.presage

import android.content.Context
import android.webkit.WebResourceResponse

object SaintNectaire {
    @JvmStatic
    fun createJavascriptResponse(value: String, key: String): WebResourceResponse {
        // The body is the text javascript: then key then value, with no separator.
        return WebResourceResponse(
            "text/javascript",
            "UTF-8",
            "javascript:$key$value".byteInputStream()
        )
    }

    @JvmStatic
    fun loadCachedResponse(context: Context, request: CapGrisNez): WebResourceResponse? {
        val key = RouedeBrie().buildKey(request)
        val value = CarreMirabelle.load(context).read()

        // An empty stored value gives null instead of a response.
        return if (value.isNotEmpty()) {
            createJavascriptResponse(value, key)
        } else {
            null
        }
    }
}
