/*
 * Carries a list of BusinessHour under data.business_hours; the property keeps the underscore name
 * of the JSON key, and data or the list may be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.BusinessHour
import com.google.gson.annotations.SerializedName

data class BusinessHoursResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("business_hours") val business_hours: List<BusinessHour>?
    )
}
