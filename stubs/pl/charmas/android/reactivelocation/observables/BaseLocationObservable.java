// Stands in for android-reactive-location's BaseLocationObservable (pl.charmas, RxJava 1, not
// served): as in the library, a subscription connects a GoogleApiClient with the location API and
// hands it to onGoogleApiClientReady; a failed connection ends in GoogleAPIConnectionException,
// and unsubscribing disconnects the client.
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
        final GoogleApiClient[] client = new GoogleApiClient[1];
        client[0] = new GoogleApiClient.Builder(ctx)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        onGoogleApiClientReady(client[0], subscriber);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        subscriber.onError(new GoogleAPIConnectionException("GoogleApiClient connection suspended.", null));
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        subscriber.onError(new GoogleAPIConnectionException("Error connecting to GoogleApiClient.", result));
                    }
                })
                .build();
        try {
            client[0].connect();
        } catch (Throwable ex) {
            subscriber.onError(ex);
        }
        subscriber.add(Subscriptions.create(() -> {
            if (client[0].isConnected() || client[0].isConnecting()) {
                onUnsubscribed(client[0]);
                client[0].disconnect();
            }
        }));
    }

    protected abstract void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super T> observer);

    protected void onUnsubscribed(GoogleApiClient apiClient) {
    }
}
