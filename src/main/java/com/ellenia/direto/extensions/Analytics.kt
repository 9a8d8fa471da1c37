package com.ellenia.direto.extensions

import android.app.Activity
import android.os.Bundle
import com.ellenia.direto.base.DeliveryApplication
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics; null before the application has set it up (or in a process where it
 * doesn't), and then nothing is logged.
 */
fun firebaseAnalytics(): FirebaseAnalytics? = DeliveryApplication.getAnalytics()

/**
 * Logs a user action as an event named after its category, with the action as its "action"
 * parameter, e.g. ("cart", "edit").
 */
fun FirebaseAnalytics?.trackEvent(category: String, action: String) {
    // A null receiver logs nothing. The bundle holds only "action": ("cart", "edit") logs the
    // event "cart" with action=edit.
    this?.logEvent(category, Bundle().apply { putString("action", action) })
}

/**
 * Reports the screen the activity shows under screenName; nothing without an activity.
 */
fun FirebaseAnalytics?.setCurrentScreen(activity: Activity?, screenName: String) {
    // The null screen-class override leaves the class name to the SDK's default for this activity.
    if (activity != null) this?.setCurrentScreen(activity, screenName, null)
}
