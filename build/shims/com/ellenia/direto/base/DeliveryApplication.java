// Build-only shim: stands in for src/main/java/com/ellenia/direto/base/DeliveryApplication.java,
// which cannot compile until every presenter it reaches is in the build. It holds only the members
// the listed files call, and is dropped as soon as the real file joins build/sources.txt.
package com.ellenia.direto.base;

import okhttp3.OkHttpClient;

public class DeliveryApplication extends android.app.Application {

    private static DeliveryApplication instance;
    private OkHttpClient imageClient;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static DeliveryApplication getInstance() {
        return instance;
    }

    public final OkHttpClient getImageClient() {
        if (this.imageClient == null) {
            this.imageClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Accept", "image/webp,image/*").build()))
                    .build();
        }
        return this.imageClient;
    }
}
