package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Address
import com.google.gson.annotations.SerializedName

/**
 * The data of a submitted order: the created order on success, or the user fields still missing
 * when the code is SubmitOrderResponse.INCOMPLETE_USER_INFO.
 */
data class SubmitOrderWrapper(
    @SerializedName("fields") val fields: List<MissingField>?,
    @SerializedName("order") val order: Order?
) {

    /**
     * This nested Order is distinct from entity.Order. Only id, address and invoice are read here.
     */
    data class Order(
        @SerializedName("id") val id: Long?,
        @SerializedName("address") val address: Address?,
        @SerializedName("invoice") val invoice: Invoice?
    )

    /**
     * Only the invoice note is read.
     */
    data class Invoice(
        @SerializedName("note") val note: String?
    )
}
