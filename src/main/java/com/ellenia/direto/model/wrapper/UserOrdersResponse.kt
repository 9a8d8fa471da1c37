/*
 * Gson-mapped reply that lists the user's orders under data.orders, beside BaseResponse's status
 * and message; both levels may be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Order
import com.google.gson.annotations.SerializedName

data class UserOrdersResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("orders") val orders: List<Order>?
    )
}
