/*
 * Wraps the Category list found under data.categories; statusType tells success from fail or
 * error, and data can be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Category
import com.google.gson.annotations.SerializedName

data class CategoriesResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("categories") val categories: List<Category>?
    )
}
