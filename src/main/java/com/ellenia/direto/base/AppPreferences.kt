package com.ellenia.direto.base

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.ellenia.toshiroSushi.R

/**
 * The app's default SharedPreferences, one instance for the running application.
 */
class AppPreferences private constructor(context: Context) {

    /**
     * This is the app's default preferences file, the one PreferenceManager hands out.
     */
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun putString(key: String, value: String?) {
        // apply writes to disk later; a read right after still sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    /**
     * The stored text, else def.
     */
    fun getString(key: String, def: String): String = preferences.getString(key, def) ?: def

    fun put(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    /**
     * The stored value, else def (null when def is null and nothing is stored).
     */
    fun getLong(key: String, def: Long?): Long? =
        if (preferences.contains(key)) preferences.getLong(key, 0L) else def

    /**
     * The saved brand, else the build's BRAND resource.
     */
    fun getBrand(context: Context?): String? =
        preferences.getString("brand_encoded", null) ?: context?.getString(R.string.BRAND)

    /**
     * The saved default store, else the build's STORE resource, which is empty in an app that is
     * not pinned to one store.
     */
    fun getDefaultStore(context: Context?): String? =
        preferences.getString("default_store_encoded", null) ?: context?.getString(R.string.STORE)

    companion object {
        private var instance: AppPreferences? = null
        private var instanceApplication: DeliveryApplication? = null

        /** The running application's preferences (a test host starts one application per test). */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppPreferences {
            // Throws when no application instance is set.
            val application = DeliveryApplication.getInstance()!!
            // A different application object than last time rebuilds the instance, so the
            // preferences always come from the current one.
            if (instanceApplication !== application) {
                instance = AppPreferences(application)
                instanceApplication = application
            }
            return instance!!
        }
    }
}
