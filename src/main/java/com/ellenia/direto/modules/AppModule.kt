package com.ellenia.direto.modules

import android.content.Context
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.utils.Analytics

object AppModule {

    fun getApplication(): DeliveryApplication = DeliveryApplication.getInstance()

    fun getContext(): Context = DeliveryApplication.getInstance()

    fun getAnalytics(context: Context): Analytics = Analytics.create(context)

    /**
     * Reads the webservices held by the application instance on each call.
     */
    fun getWebservices(): Webservices = DeliveryApplication.getInstance().webservices

    fun getPreferences(): AppPreferences = AppPreferences.get()

    /**
     * Falls back to 0 when no store id is stored or the preference returns null.
     */
    fun getStoreId(preferences: AppPreferences) =
        preferences.getLong("store_id", 0L) ?: 0L

}
