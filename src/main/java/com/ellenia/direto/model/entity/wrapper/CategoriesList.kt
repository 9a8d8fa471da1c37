package com.ellenia.direto.model.entity.wrapper

import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.FeaturedItems
import com.google.gson.annotations.SerializedName

/**
 * A store's menu as the menu list shows it: the featured block, if any, then the categories.
 */
data class CategoriesList(
    @SerializedName("featured_items") @JvmField var featuredItems: FeaturedItems? = null,
    @SerializedName("categories") @JvmField var categories: List<Category?>? = null
)
