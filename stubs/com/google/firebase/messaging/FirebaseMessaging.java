// Stands in for Firebase Cloud Messaging's topic subscriptions (firebase-messaging), which are not
// served here: it holds only the members the app calls. The topics it is given are kept in memory,
// so a test can read them; no message ever arrives for them.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    /** The topics subscribed to so far. */
    public final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // No topic name check here, unlike the real one.
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
