// Stand-in for android-reactive-location (pl.charmas.android:android-reactive-location, not served):
// location updates as an rx Observable, with only the members the app calls. There are no Google
// Play services here, so the locations come from the device's LocationManager (GPS provider): its
// last known location first, then each update, until unsubscribed.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context ctx;

    public ReactiveLocationProvider(Context ctx) {
        this.ctx = ctx;
    }

    /** Emits the last known location, if any, then each location the request delivers until unsubscribed. */
    public Observable<Location> getUpdatedLocation(final LocationRequest locationRequest) {
        return Observable.create(subscriber -> {
            LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                subscriber.onNext(last);
            }
            if (subscriber.isUnsubscribed()) {
                return;
            }
            LocationListener listener = subscriber::onNext;
            // Only the interval is read; the library passes the whole request to the fused
            // provider.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationRequest.getInterval(), 0f, listener, Looper.getMainLooper());
            subscriber.add(Subscriptions.create(() -> manager.removeUpdates(listener)));
        });
    }
}
