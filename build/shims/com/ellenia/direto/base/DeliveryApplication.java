package com.ellenia.direto.base;

import android.app.Application;
import android.support.annotation.Nullable;

// Shim for base/DeliveryApplication.java until it compiles: only what the listed files call
// (AppSettings, AppPreferences).
public class DeliveryApplication extends Application {
    private static DeliveryApplication instance;

    @Nullable
    public static DeliveryApplication getInstance() {
        return instance;
    }
}
