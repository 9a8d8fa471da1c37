package com.ellenia.direto.model.entity

import com.google.gson.annotations.SerializedName

/**
 * A menu category with its items.
 */
data class Category(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("name") @JvmField var name: String? = null,
    @SerializedName("description") @JvmField var description: String? = null,
    @SerializedName("items") @JvmField var items: List<Item>? = null
)
