/*
 * Adds a data block to the shared envelope that holds a Brand and the api_base_url string; data
 * and both of its fields are nullable.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Brand
import com.google.gson.annotations.SerializedName

data class BrandInfoResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("brand") val brand: Brand?,
        @SerializedName("api_base_url") val apiBaseUrl: String?
    )
}
