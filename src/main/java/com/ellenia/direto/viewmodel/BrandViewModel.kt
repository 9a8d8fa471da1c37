/*
 * Drives a brand's store-list screen: it fetches the brand and its stores from the web service,
 * optionally with the device's coordinates, and then either opens the only store directly or
 * publishes a filtered list through LiveData fields the screen observes. Location work runs as a
 * chain: permission request, then a location-settings check that may open a system dialog whose
 * answer returns through onActivityResult, then a single high-accuracy fix. After the fix, either
 * the brand list or the nearest-store lookup runs. The chosen brand and store are written to
 * AppSettings, and later requests read the brand back from there. Each loading path replaces
 * retryClickListener so that a retry repeats the last attempt, and filterChecked together with
 * hasLocation decides which stores applyFilters shows.
 */
package com.ellenia.direto.viewmodel

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Brand
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.BrandInfoResponse
import com.ellenia.direto.model.wrapper.NearestStoreResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.Ask
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.DeliveryReactiveLocationProvider
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest

import java.util.concurrent.TimeUnit

import pl.charmas.android.reactivelocation.observables.GoogleAPIConnectionException

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import timber.log.Timber

class BrandViewModel : BaseViewModel() {
    private val webservices by lazy { app.webservices }
    /**
     * Visibility fields carry View.VISIBLE or View.GONE, and errorMessage carries a string
     * resource id rather than text.
     */
    val permissionPromptVisibility = MutableLiveData<Int>()
    val listVisibility = MutableLiveData<Int>()
    val emptyStateVisibility = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<Int>()
    val progressVisibility = MutableLiveData<Int>()
    val brandName = MutableLiveData<String>()
    val brandLogo = MutableLiveData<String>()
    val emptyMessage = MutableLiveData<String>()
    val stores = MutableLiveData<List<Store>>()
    /**
     * Set to true when the brand was loaded without a location; nothing here sets it back to
     * false.
     */
    val nearFilterDisabled = MutableLiveData<Boolean>()

    /**
     * Pending web request, either brand info or nearest store; each new request overwrites it and
     * onStop cancels it.
     */
    private var subscription: Subscription? = null
    /** The last location request, released when the screen is done with the view model. */
    private var locationSubscription: Subscription? = null
    private var brand: Brand? = null
    /**
     * Restored from the saved state and passed on to the store intent when a store is opened.
     */
    private var address: Address? = null
    private var orderByDistance = false
    /**
     * Index 0 is the only-open-stores filter and index 1 the only-near-stores filter, matching the
     * option order in onFilterStores.
     */
    private var filterChecked = booleanArrayOf(false, false)
    /**
     * True when the last brand request was sent with coordinates; this decides whether the near
     * filter is offered.
     */
    private var hasLocation = false

    /**
     * Set once the permission is denied; onRestoreState then skips the location path.
     */
    private var locationDenied: Boolean = false
    private var askedPermission: Boolean = false
    /**
     * Before any load has run, retry lists the brand without a location.
     */
    var retryClickListener: View.OnClickListener? = View.OnClickListener { loadBrandInfoWithoutLocation() }
    /**
     * True once the location-settings check has succeeded; findNearestStoreByLatLng uses it to
     * decide whether to show the GPS-off message.
     */
    private var gpsEnabled = false

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
            // The settings dialog result first reloads the list (OK retries with a new location,
            // CANCELED lists without one), then, after OK only, a second location request looks
            // for the nearest store (after CANCELED it would open the dialog again); gpsEnabled is
            // reset so that request sets it afresh.
            listBrandSortedByLocation(activity, resultCode)
            gpsEnabled = false
            if (resultCode == Activity.RESULT_OK) getLocation(activity) { findNearestStoreByLatLng(it) }
        }
    }

    /**
     * A missing bundle leaves every restored value null or false, so the code falls through to
     * loading the brand without a location.
     */
    override fun onRestoreState(activity: Activity, bundle: Bundle?) {
        super.onRestoreState(activity, bundle)
        address = bundle?.getParcelable("param_address")
        orderByDistance = bundle?.getBoolean("param_order_stores_by_distance", false) ?: false
        brand = bundle?.getParcelable("param_brand")
        askedPermission = bundle?.getBoolean("param_asked_permission", false) ?: false
        // If brand was null it means it is the first time the brand is being loaded. Load it normally
        if (orderByDistance && brand != null && !locationDenied) {
            brandName.value = brand?.name
            brandLogo.value = brand?.logoPhoto
            applyBrandSettings()
            // Without the fine-location permission, only the permission prompt is shown and no
            // location request is made.
            if (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionPromptVisibility.value = View.VISIBLE
                progressVisibility.value = View.GONE
                listVisibility.value = View.GONE
                emptyStateVisibility.value = View.GONE
            } else {
                listBrandSortedByLocation(activity, null)
            }
        } else {
            loadBrandInfo(null)
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the web request is cancelled on stop; a location request keeps running until
        // onCleared.
        subscription?.unsubscribe()
    }

    override fun onCleared() {
        super.onCleared()
        locationSubscription?.unsubscribe()
    }

    /**
     * Public entry for the nearest-store action: permission first, then one location fix, then the
     * nearest-store request.
     */
    fun findNearestStore(activity: Activity) {
        askLocationPermission(activity) {
            getLocation(activity) { findNearestStoreByLatLng(it) }
        }
    }

    /**
     * intentResultCode is null for a direct call, or holds the result of the location-settings
     * dialog; any other result code does nothing.
     */
    private fun listBrandSortedByLocation(activity: Activity, intentResultCode: Int?) {
        retryClickListener = View.OnClickListener { listBrandSortedByLocation(activity, null) }
        when (intentResultCode) {
            // After the user turned location on, the method calls itself with null to request a
            // fresh fix.
            Activity.RESULT_OK -> listBrandSortedByLocation(activity, null)
            Activity.RESULT_CANCELED -> {
                // the location settings dialog was dismissed: list the stores without a location
                askedPermission = true
                loadBrandInfo(null)
            }
            null -> getLocation(activity) {
                when {
                    it != null && it.provider.isNotEmpty() -> loadBrandInfo(it)
                    // an empty provider means there is no fix yet; the first time only remember it
                    it != null && !askedPermission -> askedPermission = true
                    // On a later empty fix, the brand is loaded with no coordinates instead of
                    // waiting again.
                    it != null -> loadBrandInfoWithoutLocation()
                    else -> errorMessage.value = R.string.unable_to_get_precise_gps
                }
            }
        }
    }

    private fun loadBrandInfoWithoutLocation() {
        loadBrandInfo(null)
    }

    /**
     * A null location sends no coordinates; hasLocation records which case ran so the filters can
     * follow it.
     */
    private fun loadBrandInfo(location: Location?) {
        // Retry repeats this exact request with the same location.
        retryClickListener = View.OnClickListener { loadBrandInfo(location) }
        hasLocation = location != null
        // The brand id comes from AppSettings, which applyBrandSettings updates once a brand has
        // been loaded.
        subscription = webservices.brandInfo(AppSettings.default.brand, orderByDistance, location?.latitude?.toString(), location?.longitude?.toString())
                .compose(DefaultSchedulers.create())
                .doOnSubscribe { showProgress() }
                .doAfterTerminate { hideProgress() }
                .subscribe({ onBrandInfoResponse(it) }, { showBrandInfoError() })
    }

    /**
     * function runs on the main thread with the first fix, and a missing fix reaches it as an
     * empty-provider Location rather than null.
     */
    private fun getLocation(activity: Activity, function: (l: Location?) -> Unit) {
        val locationProvider = DeliveryReactiveLocationProvider(app)
        val request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(TimeUnit.SECONDS.toMillis(30L)).setNumUpdates(1)
        // checks the location settings first, asking the user to turn the GPS on when needed
        locationSubscription = locationProvider.locationSettings()
                .flatMap { status: Status ->
                    if (status.isSuccess) {
                        gpsEnabled = true
                    } else {
                        // Opens the system dialog to turn location on; its answer arrives in
                        // onActivityResult under REQUEST_CHECK_LOCATION_SETTINGS, while the
                        // location request below still goes ahead.
                        resolveLocationSettings(status, activity)
                    }
                    // A null result is replaced further down by Location(""), whose provider is
                    // empty and whose latitude and longitude are 0.0; the callbacks test for
                    // exactly those values.
                    locationProvider.getUpdatedLocation(request)
                }
                .map { location: Location? -> location ?: Location("") }
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doAfterTerminate { hideProgress() }
                .subscribe({ function(it) }, { errorMessage.value = getPlayServicesErrorMessage(it) })
    }

    private fun findNearestStoreByLatLng(location: Location?) {
        retryClickListener = View.OnClickListener { findNearestStoreByLatLng(null) }
        if (location == null) {
            errorMessage.value = R.string.brand_info_error
            hideProgress()
        } else if (location.latitude == 0.0 && location.longitude == 0.0) {
            // Both coordinates being 0.0 is how the placeholder from getLocation arrives: the
            // plain list is shown, retry is removed, and the GPS message appears only when the
            // settings check did not succeed.
            applyFilters()
            hideProgress()
            retryClickListener = null
            if (!gpsEnabled) {
                errorMessage.value = R.string.gps_not_on
            }
        } else {
            subscription = webservices.findNearestStore(AppSettings.default.brand, location.latitude.toString(), location.longitude.toString())
                    .compose(DefaultSchedulers.create())
                    .doOnSubscribe { showProgress() }
                    .doAfterTerminate { hideProgress() }
                    .subscribe({ onNearestStoreResponse(it) }, { showGenericError() })
        }
    }

    private fun onNearestStoreResponse(response: NearestStoreResponse?) {
        // The list is shown first, so it is already visible behind any error or before the store
        // screen opens.
        applyFilters()
        if (response?.statusType != BaseResponse.Status.Success) {
            retryClickListener = null
            errorMessage.value = R.string.no_store_near_you
        } else {
            val store = response.data?.store
            if (store != null) {
                openStore(store)
            } else {
                // A success with no store puts the message in the empty state rather than in the
                // error field.
                showError(app.getString(R.string.no_store_near_you))
            }
        }
    }

    /**
     * A null message falls back to the generic error text.
     */
    private fun showError(errorMessageString: String?) {
        emptyStateVisibility.value = View.VISIBLE
        emptyMessage.value = errorMessageString ?: app.getString(R.string.generic_error)
    }

    private fun showGenericError() {
        errorMessage.value = R.string.generic_error
    }

    /**
     * Example: zero stores shows the generic empty message, one store opens that store straight
     * away, and two or more stores (or an unknown count) show the filtered list.
     */
    private fun onBrandInfoResponse(response: BrandInfoResponse?) {
        if (response?.statusType != BaseResponse.Status.Success) {
            showError(response?.message)
            return
        }
        this.brand = response.data?.brand // do NOT move this line of code to the bottom. applyBrandSettings() uses the brand variable
        applyBrandSettings()
        // The brand's encoded name is also kept in preferences under brand_encoded.
        brand?.encodedName?.let { AppPreferences.getInstance().putString("brand_encoded", it) }
        when (response.data?.brand?.stores?.size) {
            0 -> showError(null)
            1 -> brand?.stores?.firstOrNull()?.let { openStore(it) }
            else -> applyFilters()
        }
    }

    private fun showBrandInfoError() {
        errorMessage.value = R.string.brand_info_error
    }

    /**
     * Showing progress hides the permission prompt and the empty state; hideProgress does not
     * restore them.
     */
    private fun showProgress() {
        progressVisibility.value = View.VISIBLE
        permissionPromptVisibility.value = View.GONE
        emptyStateVisibility.value = View.GONE
    }

    private fun hideProgress() {
        progressVisibility.value = View.GONE
    }

    private fun applyFilters() {
        val onlyOpened = filterChecked[0]
        val onlyNear = filterChecked[1]
        listVisibility.value = View.VISIBLE
        brandName.value = brand?.name

        // The near filter is disabled when there are no coordinates; nothing here enables it
        // again.
        if (!hasLocation) nearFilterDisabled.value = true

        // A store is dropped when it is closed for orders and only-open is on, or when its
        // distance is over 10000 and only-near is on. A missing distance counts as 10001, so such
        // a store is dropped too. Example: with only-near on, distances 9500 and 10000 stay and
        // 12000 is removed.
        val filteredList = brand?.stores?.filter { !(!it.isOpenForOrders() && onlyOpened) }?.filter { !((it.distance ?: 10001.0) > 10000.0 && onlyNear) }
        this.stores.value = filteredList
        // A null brand or a null store list counts as empty here.
        if (filteredList.isNullOrEmpty()) {
            emptyMessage.value = app.getString(R.string.we_did_not_find_any_store_with_these_filters)
            emptyStateVisibility.value = View.VISIBLE
        } else {
            emptyStateVisibility.value = View.GONE
        }
    }

    fun onFilterStores(activity: Activity?) {
        // The dialog edits a copy, so Cancel leaves filterChecked unchanged and OK swaps the copy
        // in.
        val array = filterChecked.clone()
        activity?.let {
            var options = ArrayList<CharSequence>()
            options.add(app.resources.getString(R.string.only_open_stores))
            // The near option is offered only when there is a location; without it, index 1 of the
            // copy keeps its previous value.
            if (hasLocation) options.add(app.resources.getString(R.string.only_near_stores))
            // The dialog writes each toggle into array itself, so the item listener can stay
            // empty.
            AlertDialog.Builder(it, R.style.DeliveryAlertDialog)
                    .setTitle(R.string.stores_filter)
                    .setMultiChoiceItems(options.toTypedArray(), array) { dialog, which, isChecked -> }
                    .setNegativeButton(R.string.cancel) { dialog, which -> }
                    .setPositiveButton(R.string.ok) { dialog, which -> onFiltersChanged(array) }
                    .create().show()
        }
    }

    private fun onFiltersChanged(checked: BooleanArray) {
        filterChecked = checked
        applyFilters()
    }

    /**
     * Runs function only after the fine-location permission is granted; for an activity that is
     * not a FragmentActivity, nothing happens at all.
     */
    fun askLocationPermission(activity: Activity, function: () -> Unit) {
        (activity as? FragmentActivity)?.let {
            val builder = Ask.on(it)
            builder.permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            builder.request(object : OnNextSubscriber<Any?>() {
                override fun onNext(permission: Any?) {
                    val result = permission as Ask.PermissionResult
                    // 0: not granted yet, 1: granted, 2: denied permanently
                    when (result.type) {
                        Ask.PermissionResult.ASK_AGAIN -> {
                            // this is where the 2nd time you are asked for the permission
                            Timber.d("GPS permission not granted yet. About to ask for the 2nd time")
                            // Asks again with the same subscriber, so the next answer comes back
                            // to this onNext.
                            result.askAgain(it, this)
                        }
                        Ask.PermissionResult.GRANTED -> {
                            Timber.d("GPS permission granted")
                            function()
                        }
                        Ask.PermissionResult.DENIED -> {
                            Timber.d("GPS permission denied")
                            retryClickListener = null
                            errorMessage.value = R.string.your_denied_your_gps
                            locationDenied = true
                            // After a denial the brand is still listed, just without a location.
                            loadBrandInfoWithoutLocation()
                        }
                    }
                }
            })
        }
    }

    /**
     * Saves the store's encoded name in AppSettings, then publishes a store intent built with the
     * restored address through activityIntent.
     */
    fun openStore(store: Store) {
        AppSettings.default.store = store.encodedName
        activityIntent.value = IntentsFactory.storeIntent(app, store, address)
    }

    /**
     * Only a brand with an encoded name changes AppSettings: it sets the brand's primary color and
     * id and clears any store chosen before.
     */
    private fun applyBrandSettings() {
        brand?.let {
            it.encodedName?.let { encoded ->
                AppSettings.default.primaryColor = ColorUtil.parseColor(brand?.settings?.primaryColor)
                AppSettings.default.brand = encoded
                AppSettings.default.store = null
            }
        }
    }

    companion object {
        /**
         * Request code shared by the settings dialog and onActivityResult.
         */
        private const val REQUEST_CHECK_LOCATION_SETTINGS = 5003

        private fun resolveLocationSettings(status: Status, activity: Activity?) {
            if (activity != null) {
                status.startResolutionForResult(activity, REQUEST_CHECK_LOCATION_SETTINGS)
            }
        }

        /**
         * Maps a location error to a message resource: the generic connection message, unless a
         * Play services connection failed because an update is required or is in progress.
         */
        private fun getPlayServicesErrorMessage(throwable: Throwable): Int {
            var messageResId = R.string.play_services_connection_error
            if (throwable is GoogleAPIConnectionException) {
                when (throwable.connectionResult?.errorCode) {
                    ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> messageResId = R.string.please_update_play_services
                    ConnectionResult.SERVICE_UPDATING -> messageResId = R.string.play_services_updating_wait
                }
            }
            return messageResId
        }
    }

}
