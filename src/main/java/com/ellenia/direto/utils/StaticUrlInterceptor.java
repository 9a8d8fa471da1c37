package com.ellenia.direto.utils;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.core.BuildTypeConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Requests to the static host (BuildTypeConfig.getStaticUrl) go to the base in the preference
 * "StaticUrlEndpoint" when one is set, keeping their path and query, as "AppUrlEndpoint" moves
 * the API. Other requests pass unchanged.
 */
public class StaticUrlInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The preference is read on every request, so a change takes effect on the next one. An
        // empty or unparsable value gives null, and the request goes out unchanged.
        HttpUrl base = HttpUrl.parse(AppPreferences.getInstance().getString("StaticUrlEndpoint", ""));
        String url = request.url().toString();
        if (base != null && url.startsWith(BuildTypeConfig.getStaticUrl())) {
            request = request.newBuilder().url(base.resolve(url.substring(BuildTypeConfig.getStaticUrl().length()))).build();
        }
        return chain.proceed(request);
    }
}
