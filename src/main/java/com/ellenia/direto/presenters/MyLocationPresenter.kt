package com.ellenia.direto.presenters

import android.content.Intent
import android.location.Location
import android.provider.Settings
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.fragments.MyLocationFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.AddressesResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.DeliveryReactiveLocationProvider
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Presenter of the address picker's "my location" tab: takes the device's location and lists the
 * addresses around it. The step the tab shows is kept here, so it survives the fragment.
 */
class MyLocationPresenter : SimplePresenter<MyLocationFragment>() {

    enum class CurrentStep { NO_GPS, LOCATION_LIST, SECOND }

    /**
     * Starts at NO_GPS; nothing in this class changes it.
     */
    var step = CurrentStep.NO_GPS

    private var nearbyAddresses: List<Address> = emptyList()
    /**
     * The last settings result; enableGps uses its resolution when it has one.
     */
    private var settingsStatus: Status? = null
    /**
     * Shared by the settings check and the location request, so onDestroy cancels whichever is
     * current.
     */
    private var subscription: Subscription? = null

    override fun onDestroy() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /** The addresses found around the last location. */
    fun getNearbyAddresses(): List<Address> = nearbyAddresses

    /**
     * Checks the location settings: with the location on, the device's location is taken and the
     * addresses around it are shown; else the fragment shows the location as off.
     */
    fun fetchLocation() {
        withView { it.showLoading() }
        val provider = DeliveryReactiveLocationProvider(app)
        subscription?.unsubscribe()
        // first() takes a single settings result and then ends the stream.
        subscription = provider.locationSettings()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status ->
                    settingsStatus = status
                    // The location is requested only when the settings check succeeds; a failed
                    // check and an error both show the location as off.
                    if (status.isSuccess) requestAddresses(provider) else withView { it.showGpsDisabled() }
                }, { withView { it.showGpsDisabled() } })
    }

    /**
     * Asks the user to turn the location on: the settings dialog Play services offers, or else the
     * system's location settings. Either answers the fragment with request code 1.
     */
    fun enableGps() {
        // Null when no check has run yet or the status has no resolution; then the system settings
        // open instead.
        val resolution = settingsStatus?.takeIf { it.hasResolution() }?.resolution
        withView {
            if (resolution != null) {
                it.startIntentSenderForResult(resolution.intentSender, 1, null, 0, 0, 0, null)
            } else {
                it.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1)
            }
        }
    }

    private fun requestAddresses(provider: DeliveryReactiveLocationProvider) {
        // One high-accuracy fix is enough; first() also ends the stream after it.
        val request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1)
        // Takes over the field from the settings check, so onDestroy cancels this request.
        subscription = provider.getUpdatedLocation(request)
                .first()
                .flatMap { location: Location ->
                    val lat = location.latitude.toString()
                    // Coordinates go as decimal strings, e.g. -23.55 becomes "-23.55".
                    val lng = location.longitude.toString()
                    val store = AppSettings.default.store
                    // With no store slug, the overload without a store is called.
                    if (store == null) app.webservices.addressesByLocation(AppSettings.default.brand, lat, lng)
                    else app.webservices.addressesByLocation(AppSettings.default.brand, store, lat, lng)
                }
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<AddressesResponse>() {
                    override fun onNext(response: AddressesResponse) {
                        // A missing list becomes empty and replaces the previous one.
                        nearbyAddresses = response.data?.addresses ?: emptyList()
                        withView { it.showNearbyAddresses(nearbyAddresses) }
                    }

                    override fun onCompleted() {
                        withView { it.hideLoading() }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        withView {
                            it.hideLoading()
                            // Errors show a generic message with no retry.
                            it.showError(app.getString(R.string.generic_error))
                        }
                    }
                })
    }
}
