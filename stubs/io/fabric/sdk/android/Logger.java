// Stands in for Fabric's logger (io.fabric.sdk.android, not served): the members the app calls.
package io.fabric.sdk.android;

public interface Logger {

    void e(String tag, String text, Throwable throwable);

    void log(int priority, String tag, String msg);
}
