package com.ellenia.direto.core;

/**
 * Values that depend on the build type.
 */
public class BuildTypeConfig {

    /**
     * The delivery API used when the preferences hold no "AppUrlEndpoint". The production address
     * is not known here, so this is a placeholder host.
     */
    public static String getApiUrl() {
        return "https://api.delivery.example.com/";
    }

    /**
     * The host of the static files the app reads by full URL (Webservices.appConfig); the
     * preference "StaticUrlEndpoint" sends them elsewhere (StaticUrlInterceptor).
     */
    public static String getStaticUrl() {
        return "https://static.foodorders.example/";
    }
}
