package com.ellenia.direto.utils

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A request marked with the "fresh" header (Webservices sends "fresh: 1") skips the response
 * cache and goes to the server; the marker itself is not sent. Other requests pass unchanged.
 * Registered both as an application and a network interceptor; the second pass finds the
 * marker gone.
 */
class CacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("fresh") == null) return chain.proceed(request)

        return chain.proceed(request.newBuilder()
                .removeHeader("fresh")
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build())
    }
}
