package com.ellenia.direto.utils

import android.graphics.Color
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication

class AppSettings {

    companion object {
        val default: AppSettings by lazy { AppSettings() }
    }

    var hasBrand: Boolean
    var brand: String
    var store: String? = null
    var primaryColor: Int = Color.BLACK
    var lastUpdated: Long = 0

    /**
     * The signed-in user's token, read from the "token" preference that the request headers also
     * send; null when nobody is signed in (no token, or an empty one, which the headers skip too).
     */
    val token: String?
        get() = AppPreferences.getInstance().preferences.getString("token", null)?.ifEmpty { null }

    init {
        // True only when no default store is saved, i.e. the app is not pinned to a single store.
        hasBrand = AppPreferences.getInstance().getDefaultStore(DeliveryApplication.getInstance()).isNullOrBlank()
        brand = AppPreferences.getInstance().getBrand(DeliveryApplication.getInstance()) ?: ""
    }

    fun updateBrand(brand: String) {
        this.brand = brand
        AppPreferences.getInstance().putString("brand_encoded", brand)
    }

    /**
     * Always persists the store, writing an empty string for null.
     */
    fun updateStore(store: String?) {
        this@AppSettings.store = store

        AppPreferences.getInstance().putString("store_encoded", store ?: "")

        val defaultStore = AppPreferences.getInstance().getDefaultStore(DeliveryApplication.getInstance())

        // The default store entry is overwritten only when one already exists, so a brand-wide app
        // never gains one here.
        if (!defaultStore.isNullOrEmpty()) {
            AppPreferences.getInstance().putString(
                    "default_store_encoded",
                    store ?: ""
            )
        }
    }
}
