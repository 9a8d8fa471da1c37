package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.User
import com.google.gson.annotations.SerializedName

/**
 * The envelope status tells whether the request went through; data.status ("success" or "fail")
 * tells whether the login itself did.
 */
data class LoginResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    /**
     * The login result. Every field is nullable, so callers must check status, user and token
     * separately.
     */
    data class Data(
        @SerializedName("status") val status: String?,
        @SerializedName("user") val user: User?,
        @SerializedName("token") val token: Token?
    )

    /**
     * Only the access token is read from the token object.
     */
    data class Token(
        @SerializedName("access_token") val accessToken: String?
    )
}
