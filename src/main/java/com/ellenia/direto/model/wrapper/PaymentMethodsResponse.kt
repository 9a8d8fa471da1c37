/*
 * Gson-mapped reply that lists the payment methods under the JSON key payment_forms inside data,
 * beside BaseResponse's status and message.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.PaymentMethod
import com.google.gson.annotations.SerializedName

data class PaymentMethodsResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("payment_forms") val payment_forms: List<PaymentMethod>?
    )
}
