// Stands in for Firebase Instance ID (firebase-iid), which is not served here: it holds only the
// members the app calls. Its token is made once per process, a plain random text, and never
// refreshed; no Firebase project stands behind it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = "stand-in-" + UUID.randomUUID();

    private FirebaseInstanceId() {}

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        // Never null here, unlike the real token.
        return token;
    }
}
