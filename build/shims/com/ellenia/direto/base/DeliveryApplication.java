// Build-only shim: stands in for src/main/java/com/ellenia/direto/base/DeliveryApplication.java,
// which cannot compile until every presenter it reaches is in the build. It holds only the members
// the listed files call, and is dropped as soon as the real file joins build/sources.txt.
package com.ellenia.direto.base;

public class DeliveryApplication extends android.app.Application {

    private static DeliveryApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static DeliveryApplication getInstance() {
        return instance;
    }
}
