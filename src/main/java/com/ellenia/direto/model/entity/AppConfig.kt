package com.ellenia.direto.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The app's remote configuration (table appconfig, a single row).
 */
data class AppConfig(
    @SerializedName("id") @JvmField var id: Long = 0L,
    /** The oldest app version still supported. */
    @SerializedName("min_app_version") @JvmField var minAppVersion: String? = null
) {
    /**
     * Same as minAppVersion: the oldest supported version, not the running one.
     */
    val version: String?
        get() = minAppVersion
}
