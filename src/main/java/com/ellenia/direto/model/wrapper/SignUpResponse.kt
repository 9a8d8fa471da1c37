package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

/**
 * This reply shares LoginResponse.Data, so a sign-up is read like a login.
 */
data class SignUpResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    /** As a login's: the new user and the session token. */
    @SerializedName("data") val data: LoginResponse.Data?
) : BaseResponse()
