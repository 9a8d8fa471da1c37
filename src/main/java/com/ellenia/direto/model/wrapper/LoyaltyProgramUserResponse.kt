/*
 * Returns a User nested as data.user next to the shared status and message; each level is
 * nullable.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.User
import com.google.gson.annotations.SerializedName

data class LoyaltyProgramUserResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {
    data class Data(
        @SerializedName("user") val user: User?
    )
}
