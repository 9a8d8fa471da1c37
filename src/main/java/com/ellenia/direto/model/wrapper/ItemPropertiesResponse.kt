/*
 * Brings a Property list under data.properties; check statusType first, since data and the list
 * can both be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Property
import com.google.gson.annotations.SerializedName

data class ItemPropertiesResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("properties") val properties: List<Property>?
    )
}
