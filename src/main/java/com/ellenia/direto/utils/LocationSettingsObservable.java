/*
 * Wraps a Google Play services location settings check in an RxJava Observable of Status. When the
 * base class reports the GoogleApiClient ready, the observable asks whether the device settings
 * satisfy a high-accuracy location request. It then emits the resulting Status. The observable
 * never calls onCompleted, so subscribers get at most one value or one error.
 */
package com.ellenia.direto.utils;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import pl.charmas.android.reactivelocation.observables.BaseLocationObservable;

import rx.Observable;
import rx.Observer;

public class LocationSettingsObservable extends BaseLocationObservable<Status> {

    @Override
    public void onGoogleApiClientReady(final GoogleApiClient apiClient, final Observer<? super Status> observer) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest request = LocationRequest.create();
        // The Status therefore says whether the settings meet a high-accuracy request, not just
        // any location request.
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder.addLocationRequest(request);
        LocationSettingsRequest settingsRequest =
                builder.build();
        PendingResult locationSettings;
        // If the settings API throws NullPointerException, the observer gets it through onError
        // and no result callback is registered.
        try {
            locationSettings = LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest);
        } catch (NullPointerException e) {
            observer.onError(e);
            return;
        }

        locationSettings.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult settingsResult) {
                // This is the only emission, and it arrives asynchronously when the pending result
                // resolves.
                LocationSettingsObservable.notifyResult(observer, settingsResult);
            }
        });
    }

    private static void notifyResult(Observer observer, LocationSettingsResult locationSettings) {
        observer.onNext(locationSettings.getStatus());
    }

    private LocationSettingsObservable(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this is the only way to build one; each call wraps a new
     * instance.
     */
    public static Observable<Status> create(Context context) {
        return Observable.create(new LocationSettingsObservable(context));
    }
}
