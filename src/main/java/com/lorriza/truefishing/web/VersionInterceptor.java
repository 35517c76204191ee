/*
 * Adds a header to every outgoing OkHttp request, picked by the kind byte. Kind 0 adds a fixed
 * Version header, and any other kind adds Authorization from the static header field. The shared
 * INSTANCE uses the Authorization behaviour.
 */
package com.lorriza.truefishing.web;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class VersionInterceptor implements Interceptor {

    public static final VersionInterceptor INSTANCE = new VersionInterceptor((byte) 1);
    public static String token;
    public static String header;
    // 0 adds the Version header, anything else adds the Authorization header
    private final byte kind;

    public VersionInterceptor(byte kind) {
        this.kind = kind;
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        switch (kind) {
            case 0: {
                Request newRequest = chain.request().newBuilder().addHeader("Version", "962").build();
                return chain.proceed(newRequest);
            }
            default: {
                Request request = chain.request();
                // While no header has been set, the request passes through unchanged rather than
                // getting an Authorization header.
                if (header == null) {
                    return chain.proceed(request);
                } else {
                    Request newRequest = request.newBuilder().addHeader("Authorization", header).build();
                    return chain.proceed(newRequest);
                }
            }
        }
    }
}
