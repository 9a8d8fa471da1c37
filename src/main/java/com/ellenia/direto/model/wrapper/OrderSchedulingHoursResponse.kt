/*
 * Gson-mapped reply that lists the days open for scheduling an order under data.available_days,
 * beside BaseResponse's status and message.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.AvailableDay
import com.google.gson.annotations.SerializedName

data class OrderSchedulingHoursResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("available_days") val available_days: List<AvailableDay>?
    )
}
