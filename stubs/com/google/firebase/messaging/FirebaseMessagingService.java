// Stands in for Firebase Cloud Messaging's service (firebase-messaging), which is not served here:
// it holds only the members the app calls or overrides. Nothing delivers messages or tokens to it;
// a test can call onMessageReceived or onNewToken itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
