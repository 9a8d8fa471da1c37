package com.ellenia.direto.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Whether the order's invoice carries the customer's document, and which (table invoice).
 */
data class Invoice(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("is_registered_invoice") @JvmField var isRegisteredInvoice: Boolean? = null,
    @SerializedName("registered_document") @JvmField var registeredDocument: String? = null
)
