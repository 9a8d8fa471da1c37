// Stand-in for android-reactive-location (pl.charmas.android:android-reactive-location, not served):
// location updates from the fused location provider as an rx Observable, with only the members
// the app calls.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import pl.charmas.android.reactivelocation.observables.BaseLocationObservable;
import rx.Observable;
import rx.Observer;

public class ReactiveLocationProvider {

    private final Context ctx;

    public ReactiveLocationProvider(Context ctx) {
        this.ctx = ctx;
    }

    /** Emits each location the request delivers until unsubscribed. */
    public Observable<Location> getUpdatedLocation(final LocationRequest locationRequest) {
        return Observable.create(new BaseLocationObservable<Location>(ctx) {
            private LocationListener listener;

            @Override
            protected void onGoogleApiClientReady(GoogleApiClient apiClient, final Observer<? super Location> observer) {
                listener = observer::onNext;
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, listener);
            }

            @Override
            protected void onUnsubscribed(GoogleApiClient apiClient) {
                if (listener != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, listener);
                }
            }
        });
    }
}
