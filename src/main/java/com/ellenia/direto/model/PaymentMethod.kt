package com.ellenia.direto.model

import com.google.gson.annotations.SerializedName

/**
 * A payment form the store accepts, as listed by the payment-forms endpoint. isSelected is the
 * screen's choice and is not sent by the server.
 */
data class PaymentMethod(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("change_needed") val changeNeeded: Boolean,
    @Transient var isSelected: Boolean = false
)
