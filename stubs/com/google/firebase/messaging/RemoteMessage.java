// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase messaging is not served). It
// holds only the members the app's listed files call.
package com.google.firebase.messaging;

import android.os.Parcel;
import android.os.Parcelable;

public final class RemoteMessage implements Parcelable {

    private Notification notification;

    public Notification getNotification() {
        return notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class Notification {

        private String body;

        public String getBody() {
            return body;
        }
    }
}
