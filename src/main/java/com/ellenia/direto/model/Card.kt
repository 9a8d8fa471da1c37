package com.ellenia.direto.model

import com.ellenia.direto.model.entity.Address
import com.google.gson.annotations.SerializedName

/**
 * A payment card: a saved one (id set) or one being entered (number, cvc and expiry set).
 */
data class Card(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("holder_name") @JvmField var holderName: String? = null,
    @SerializedName("timestamp") @JvmField var timestamp: Long? = null,
    @SerializedName("number") @JvmField var number: String? = null,
    @SerializedName("brand") @JvmField var brand: String? = null,
    @SerializedName("exp_month") @JvmField var expMonth: Int? = null,
    @SerializedName("exp_year") @JvmField var expYear: Int? = null,
    @SerializedName("cvc") @JvmField var cvc: String? = null,
    @SerializedName("holder_document") @JvmField var holderDocument: String? = null,
    @SerializedName("holder_phone") @JvmField var holderPhone: String? = null,
    @SerializedName("token") @JvmField var token: String? = null,
    @SerializedName("gateway") @JvmField var gateway: String? = null,
    @SerializedName("last_digits") @JvmField var lastDigits: String? = null,
    @SerializedName("holder_email") @JvmField var holderEmail: String? = null,
    @SerializedName("holder_birth_date") @JvmField var holderBirthDate: String? = null,
    @SerializedName("billing_address") @JvmField var billingAddress: Address? = null
) {
    companion object {
        /** The brand names the server gives a card (CardBrandResponse's data.brand). */
        const val visaBrand = "Visa"
        const val mastercardBrand = "Mastercard"
        const val amexBrand = "Amex"
    }
}
