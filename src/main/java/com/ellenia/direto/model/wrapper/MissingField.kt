package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

/**
 * A user profile field the server needs before it accepts an order.
 */
data class MissingField(
    @SerializedName("name") val name: String?
)
