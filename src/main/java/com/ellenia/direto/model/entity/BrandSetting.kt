package com.ellenia.direto.model.entity

import com.google.gson.annotations.SerializedName

/**
 * A brand's settings (table brand_setting; embedded in brand as _brand_setting_).
 */
data class BrandSetting(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("brands_id") @JvmField var brandsId: Long? = null,
    @SerializedName("primary_color") @JvmField var primaryColor: String = "",
    @SerializedName("should_show_address_first") @JvmField var shouldShowAddressFirst: Boolean? = null,
    /** Read by the start screen (MainAddressViewModel); not a column. */
    @SerializedName("auto_select_store") @JvmField var autoSelectStore: Boolean? = null
)
