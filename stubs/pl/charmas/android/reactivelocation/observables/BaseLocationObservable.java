// Stand-in for android-reactive-location (pl.charmas.android:android-reactive-location, not served):
// an observable that connects a GoogleApiClient with the location API for each subscriber, hands it
// to the subclass once connected, ends with a GoogleAPIConnectionException when the connection
// fails, and disconnects when the subscriber unsubscribes.
package pl.charmas.android.reactivelocation.observables;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public abstract class BaseLocationObservable<T> implements Observable.OnSubscribe<T> {

    private final Context ctx;

    protected BaseLocationObservable(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final GoogleApiClient[] apiClient = new GoogleApiClient[1];
        apiClient[0] = new GoogleApiClient.Builder(ctx)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        onGoogleApiClientReady(apiClient[0], subscriber);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        subscriber.onError(new GoogleAPIConnectionException("GoogleApiClient connection suspended.", null));
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        subscriber.onError(new GoogleAPIConnectionException(
                                "Error connecting to GoogleApiClient.", connectionResult));
                    }
                })
                .build();
        apiClient[0].connect();
        subscriber.add(Subscriptions.create(() -> {
            if (apiClient[0].isConnected()) {
                onUnsubscribed(apiClient[0]);
            }
            apiClient[0].disconnect();
        }));
    }

    protected abstract void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super T> observer);

    /** Called on unsubscribe while still connected, to stop what onGoogleApiClientReady started. */
    protected void onUnsubscribed(GoogleApiClient apiClient) {
    }
}
