/*
 * Gson-mapped reply that nests the user's opt-out flags under data.optouts, beside BaseResponse's
 * status and message; every level, down to the email flag, may be null.
 */
package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

data class UserOptoutsResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("optouts") val optouts: Optouts?
    )

    /**
     * email: true when the user asked for no campaign e-mails.
     */
    data class Optouts(
        @SerializedName("email") val email: Boolean?
    )
}
