// Stands in for Crashlytics (com.crashlytics.android, not served): the kit handed to Fabric.with.
// Nothing is reported anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
