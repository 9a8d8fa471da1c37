/*
 * Static accessors that hand out the application-wide singletons: application, context,
 * webservices, preferences and analytics. Every method is @JvmStatic, so Java calls them without
 * going through INSTANCE. getApplication and getContext return the same instance.
 */
package com.ellenia.direto.modules

import android.content.Context
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.utils.Analytics

object AppModule {

    @JvmStatic
    fun getApplication(): DeliveryApplication = DeliveryApplication.getInstance()

    @JvmStatic
    fun getContext(): Context = DeliveryApplication.getInstance()

    @JvmStatic
    fun getAnalytics(context: Context): Analytics = Analytics.create(context)

    @JvmStatic
    fun getWebservices(): Webservices = DeliveryApplication.getInstance().webservices

    @JvmStatic
    fun getAppPreferences(): AppPreferences = AppPreferences.getInstance()

    /**
     * The elvis covers a null from getLong, so callers always get a non-null Long, 0 by default.
     */
    @JvmStatic
    fun getStoreId(preferences: AppPreferences) =
        preferences.getLong("store_id", 0L) ?: 0L

}
