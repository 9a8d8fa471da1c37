package com.ellenia.direto.utils

import android.content.Context
import com.google.android.gms.common.api.Status
import pl.charmas.android.reactivelocation.ReactiveLocationProvider
import rx.Observable

/**
 * The reactive location provider plus a check of the device's location settings.
 */
class DeliveryReactiveLocationProvider(private val context: Context) : ReactiveLocationProvider(context) {

    /**
     * Emits the status of the settings check for high-accuracy location; a status that is not a
     * success can be resolved by asking the user to turn the GPS on.
     */
    fun locationSettings(): Observable<Status> = LocationSettingsObservable.create(context)
}
