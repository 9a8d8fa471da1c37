/*
 * Loads the brand's information when the view model is created and decides which screen the app
 * opens next. fetchBrandInfo starts the request, and handleBrandInfo stores the brand's settings
 * in AppSettings, then shows the store list, opens the main screen or selects a store. When the
 * configured store code is not among the brand's stores, searchForStore asks the server for it.
 * selectStore records the chosen store and publishes the store intent through activityIntent,
 * while the LiveData fields drive the progress, list and error views.
 */
package com.ellenia.direto.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.model.entity.Brand
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.BrandInfoResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.toshiroSushi.R
import com.google.firebase.messaging.FirebaseMessaging
import rx.Subscription

class MainAddressViewModel : BaseViewModel() {
    private val webservices: Webservices by lazy { DeliveryApplication.getInstance().webservices }

    private var brandSubscription: Subscription? = null
    val progressVisibility = MutableLiveData<Int>()
    val listVisibility = MutableLiveData<Int>()
    val errorMessageId = MutableLiveData<Int>()
    val errorText = MutableLiveData<String>()
    val brandName = MutableLiveData<String>()
    var brand: Brand? = null
    val themeColor = MutableLiveData<Int>()
    /**
     * A retry, or the store lookup, starts a new request and replaces brandSubscription, so
     * onCleared cancels only the latest one.
     */
    val retryClickListener = View.OnClickListener { fetchBrandInfo() }

    init {
        fetchBrandInfo()
        // Clears any previously chosen store code; handleBrandInfo or searchForStore sets it again
        // from the response.
        AppSettings.default.store = null
    }

    override fun onCleared() {
        super.onCleared()
        brandSubscription?.unsubscribe()
    }

    private fun fetchBrandInfo() {
        // The brand code comes from string resources. On failure, showBrandError sets
        // errorMessageId, and doAfterTerminate hides the progress view in either case.
        brandSubscription = webservices.brandInfo(app.getString(R.string.BRAND))
                .compose(DefaultSchedulers.create())
                .doOnSubscribe(this::showLoading)
                .doAfterTerminate(this::hideLoading)
                .subscribe(this::handleBrandInfo, { showBrandError() })
    }

    private fun selectStore(store: Store) {
        // Saves the store code, colour and id before building the intent. The flags clear the
        // task, so the store screen replaces the whole back stack.
        AppSettings.default.store = store.encodedName
        AppSettings.default.primaryColor = Color.parseColor(store.settings.primaryColor)
        AppSettings.default.lastUpdated = store.id
        val intent = IntentsFactory.storeIntent(app, store)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        activityIntent.value = intent
    }

    private fun showLoading() {
        // postValue applies these values later on the main thread, and clearing errorMessageId
        // hides any earlier error.
        progressVisibility.postValue(View.VISIBLE)
        listVisibility.postValue(View.GONE)
        errorMessageId.postValue(null)
    }

    private fun hideLoading() {
        progressVisibility.value = View.GONE
    }

    private fun showBrandError() {
        errorMessageId.value = R.string.brand_info_error
    }

    // Asks the server for the configured store when the brand's list does not contain it.
    private fun searchForStore() {
        val storeCode = AppSettings.default.store
        // A null store code is sent as an empty string. If the response has no data, nothing
        // navigates and only the progress view is hidden.
        brandSubscription = webservices.storeInfo(AppSettings.default.brand, storeCode ?: "")
                .compose(DefaultSchedulers.create())
                .doOnSubscribe { showLoading() }
                .doAfterTerminate { hideLoading() }
                .subscribe({ response -> response.data?.let { selectStore(it) } }, { showBrandError() })
    }

    private fun handleBrandInfo(response: BrandInfoResponse) {
        if (response.statusType != BaseResponse.Status.Success) {
            // A non-success status shows the server's message, or a generic text, and leaves brand
            // and AppSettings unchanged.
            errorText.value = response.message ?: app.getString(R.string.generic_error)
            return
        }

        // Switches the API base URL before any later request, including searchForStore.
        response.data?.apiBaseUrl?.let { app.setBaseUrl(it) }
        errorText.value = null
        brand = response.data?.brand

        brand?.let {
            // True only with more than one store, no saved default store and an empty STORE
            // resource. For example, 3 stores with neither set gives true, and 1 store gives
            // false.
            AppSettings.default.hasBrand = ((it.stores?.size ?: 0) > 1 && AppPreferences.getInstance().getDefaultStore(DeliveryApplication.getInstance()).isNullOrBlank() && DeliveryApplication.getInstance().resources.getString(R.string.STORE).isNullOrEmpty())
            AppSettings.default.primaryColor = ColorUtil.parseColor(it.settings?.primaryColor)
            AppSettings.default.brand = it.encodedName
        }

        // Brand id 12 subscribes to the topic "brand-12".
        brand?.id?.let { FirebaseMessaging.getInstance().subscribeToTopic("brand-$it") }

        // Only an autoSelectStore of exactly true shows the store list; false or null takes the
        // navigation branch.
        if (brand?.settings?.autoSelectStore != true) {
            val storeCount = brand?.stores?.size ?: 0
            val storeCode = app.getString(R.string.STORE)
            // Several stores and no configured store code: open the main screen instead of a store.
            if (storeCount == 1 || !storeCode.isNullOrEmpty()) {
                val store = brand?.stores?.firstOrNull()
                // With a store code set but no stores in the list, nothing happens here.
                if (store != null) {
                    if (!storeCode.isNullOrEmpty()) {
                        // A store saved in the preferences takes precedence over the configured one.
                        AppSettings.default.store = if (!AppPreferences.getInstance().getDefaultStore(DeliveryApplication.getInstance()).isNullOrEmpty()) AppPreferences.getInstance().getDefaultStore(DeliveryApplication.getInstance()) else storeCode
                        // Matches by encodedName against the code just chosen.
                        val result = brand?.stores?.firstOrNull { it.encodedName == AppSettings.default.store }

                        if (result == null) {
                            searchForStore()
                        }else{
                            selectStore(result)
                        }

                    } else {
                        selectStore(store)
                    }
                }
            } else {
                val intent = IntentsFactory.mainIntent(app)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                activityIntent.value = intent
            }
        } else {
            listVisibility.value = View.VISIBLE
            brandName.value = brand?.name
            themeColor.value = AppSettings.default.primaryColor
        }
    }

}
