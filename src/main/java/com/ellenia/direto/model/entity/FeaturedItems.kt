package com.ellenia.direto.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The store's featured block on the menu: a title and the items shown under it.
 */
data class FeaturedItems(
    @SerializedName("title") @JvmField var title: String? = null,
    @SerializedName("items") @JvmField var items: List<Item>? = null
)
