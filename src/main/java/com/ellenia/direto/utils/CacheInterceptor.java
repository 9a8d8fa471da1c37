package com.ellenia.direto.utils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests marked with the "fresh: 1" header (see Webservices) skip the cache and go to the
 * network; the marker itself is not sent. Other requests pass unchanged.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the exact value "1" forces the network. Any other "fresh" value is sent on as it
        // is.
        if ("1".equals(request.header("fresh"))) {
            request = request.newBuilder()
                    .removeHeader("fresh")
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
        }
        return chain.proceed(request);
    }
}
