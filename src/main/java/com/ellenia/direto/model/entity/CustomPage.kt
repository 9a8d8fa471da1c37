package com.ellenia.direto.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A store's page of text, such as "about us" (table custom_page).
 */
data class CustomPage(
    @Expose(serialize = false) @JvmField var uid: Long? = null,
    @SerializedName("url") @JvmField var url: String? = null,
    @SerializedName("title") @JvmField var title: String? = null,
    @SerializedName("text") @JvmField var text: String? = null,
    @SerializedName("text_length") @JvmField var textLength: Int? = null
)
