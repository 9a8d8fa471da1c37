/*
 * Gson-mapped reply that wraps the suggested items list in Data under data.items, beside
 * BaseResponse's status and message; both levels may be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Item
import com.google.gson.annotations.SerializedName

data class UpsellItemsResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    /** The items the store suggests adding to the cart. */
    data class Data(
        @SerializedName("items") val items: List<Item>?
    )
}
