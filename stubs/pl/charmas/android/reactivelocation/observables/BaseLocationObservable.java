// Stand-in for android-reactive-location (pl.charmas.android:android-reactive-location, not served):
// an observable that hands the subclass a connected location API client for each subscriber. There
// are no Google Play services here, so the client is LocationClient below: it answers the location
// settings check from the device's LocationManager (success when its GPS provider is on).
package pl.charmas.android.reactivelocation.observables;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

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
        final GoogleApiClient apiClient = new LocationClient(ctx);
        // The library builds a real Google API client, connects it and calls this only from its
        // connected callback, ending with GoogleAPIConnectionException on failure; this stub calls
        // it at once, on the subscribing thread, and never fails.
        onGoogleApiClientReady(apiClient, subscriber);
        subscriber.add(Subscriptions.create(() -> onUnsubscribed(apiClient)));
    }

    protected abstract void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super T> observer);

    /** Called on unsubscribe, to stop what onGoogleApiClientReady started. */
    protected void onUnsubscribed(GoogleApiClient apiClient) {
    }

    /** The location settings API's client: always connected; a settings check is answered at once. */
    private static final class LocationClient extends GoogleApiClient {

        private final Context context;

        LocationClient(Context context) {
            this.context = context;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <A extends Api.AnyClient, R extends Result, M extends BaseImplementation.ApiMethodImpl<R, A>> M enqueue(@NonNull M method) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The library's settings check weighs the requested settings; this one ignores the
            // request and looks only at the GPS provider, and its Status carries no resolution
            // intent, so hasResolution() is false.
            method.setResult((R) new LocationSettingsResult(new Status(on ? CommonStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
            return method;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean hasConnectedApi(@NonNull Api<?> api) {
            return true;
        }

        @NonNull
        @Override
        public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public void connect() {
        }

        @Override
        public ConnectionResult blockingConnect() {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, @NonNull TimeUnit unit) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void reconnect() {
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(@NonNull FragmentActivity activity) {
        }

        @Override
        public boolean isConnected() {
            // Always true here, even before connect(); a real Play services client reports
            // connected only after connecting succeeds.
            return true;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void registerConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
        }

        @Override
        public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks callbacks) {
            return false;
        }

        @Override
        public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
        }

        @Override
        public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
