package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

/**
 * Both data fields may be null. A missing brand leaves nothing to compare with the Card brand
 * constants.
 */
data class CardBrandResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    /**
     * brand is the brand name compared with the Card brand constants; card_brand_image is its logo
     * URL.
     */
    data class Data(
        @SerializedName("brand") val brand: String?,
        @SerializedName("card_brand_image") val card_brand_image: String?
    )
}
