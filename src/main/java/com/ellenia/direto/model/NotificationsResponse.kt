/*
 * Gson shape of the notifications reply: status and message arrive through the BaseResponse
 * overrides, and the list sits under data.notifications, where any level may be null.
 */
package com.ellenia.direto.model

import com.ellenia.direto.model.wrapper.BaseResponse
import com.google.gson.annotations.SerializedName

data class NotificationsResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("notifications") val notifications: List<Notification>?
    )
}
