/*
 * Receives refreshed push tokens from Firebase messaging. On the main thread, it saves each
 * non-empty token in app preferences under the key pushToken and registers it with the
 * application. The registration result is ignored.
 */
package com.ellenia.direto.services;

import android.os.Handler;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.utils.OnNextSubscriber;
import com.google.firebase.messaging.FirebaseMessagingService;

import timber.log.Timber;

public class InstanceIDService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(final String pushToken) {
        super.onNewToken(pushToken);
        Timber.d("Refreshed token: %s", pushToken);

        // The store and the registration run later on the main looper rather than inside this
        // callback.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                storePushToken(pushToken);
            }
        });
    }

    private void storePushToken(String pushToken) {
        if(pushToken != null && ! pushToken.isEmpty()) {
            AppPreferences.Companion.getInstance().putString("pushToken", pushToken);
            // The subscriber ignores every emitted value, and OnNextSubscriber logs any error.
            DeliveryApplication.getInstance().registerPushToken(pushToken, new OnNextSubscriber() {
                @Override
                public void onNext(Object o) {

                }
            });
        }
    }
}
