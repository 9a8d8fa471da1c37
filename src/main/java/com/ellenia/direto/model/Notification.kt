package com.ellenia.direto.model

import com.google.gson.annotations.SerializedName

/**
 * A message to the user, such as a change in an order (orderId then names it).
 */
data class Notification(
    @SerializedName("id") val id: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("order_id") val orderId: Long?,
    @SerializedName("read") val read: Boolean?,
    @SerializedName("created") val created: String?
)
