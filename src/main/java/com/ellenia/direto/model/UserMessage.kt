package com.ellenia.direto.model

import com.google.gson.annotations.SerializedName

/**
 * A message from the store to the user (table user_message).
 */
data class UserMessage(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("message") @JvmField var message: String? = null,
    @SerializedName("read") @JvmField var read: Boolean = false,
    @SerializedName("title") @JvmField var title: String? = null
)
