/*
 * Adds a Version header carrying the fixed value 592 to every HTTP request that passes through
 * this OkHttp interceptor.
 */
package com.lorriza.truefishing.api.web

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class VersionInterceptor() : Interceptor {
    val version: String

    init {
        this.version = 592.toString()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast requires OkHttp's RealInterceptorChain; any other Chain implementation throws
        // here.
        val request = (chain as RealInterceptorChain).request()
        val requestBuilder = request.newBuilder()
        requestBuilder.addHeader("Version", version)
        return chain.proceed(requestBuilder.build())
    }
}
