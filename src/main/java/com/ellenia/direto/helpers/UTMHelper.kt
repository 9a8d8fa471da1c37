package com.ellenia.direto.helpers

import android.preference.PreferenceManager
import com.ellenia.direto.base.DeliveryApplication

/**
 * The campaign (UTM) parameters the app was opened with, sent along with each order.
 */
object UTMHelper {

    private val KEYS = arrayOf("utm_source", "utm_medium", "utm_campaign", "utm_term", "utm_content")

    /**
     * The UTM values kept in the default shared preferences, by name; null when none is kept.
     */
    @JvmStatic
    fun getUtmParams(): Map<String, String>? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(DeliveryApplication.getInstance())
        // Keys with no stored string are skipped rather than mapped to null. The map keeps the
        // order of KEYS.
        val params = KEYS.mapNotNull { key -> preferences.getString(key, null)?.let { key to it } }.toMap()
        return params.ifEmpty { null }
    }
}
