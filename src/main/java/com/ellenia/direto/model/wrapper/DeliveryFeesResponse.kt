/*
 * Nests a DeliveryFee list under data.fees beside the shared status and message.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.DeliveryFee
import com.google.gson.annotations.SerializedName

/**
 * Read through the accessor methods data() and fees().
 */
data class DeliveryFeesResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") private val data: Data?
) : BaseResponse() {

    /**
     * Null when the JSON has no data object.
     */
    fun data(): Data? = data

    data class Data(
        @SerializedName("fees") private val fees: List<DeliveryFee>?
    ) {
        /**
         * Null when the fees key is absent.
         */
        fun fees(): List<DeliveryFee>? = fees
    }
}
