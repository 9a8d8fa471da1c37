// Stands in for Fabric (io.fabric.sdk.android, not served): it holds only the members the app
// calls. The kits are not started; the logger writes to the Android log, nothing leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Logger LOGGER = new Logger() {
        @Override
        public void e(String tag, String text, Throwable throwable) {
            Log.e(tag, text, throwable);
        }

        @Override
        public void log(int priority, String tag, String msg) {
            Log.println(priority, tag, msg);
        }
    };

    private static final Fabric SINGLETON = new Fabric();

    private Fabric() {}

    public static Fabric with(Context context, Kit... kits) {
        return SINGLETON;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
