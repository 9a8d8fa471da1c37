package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

/**
 * A reply with the user's member-get-member code. Both data and code may be null.
 */
data class MemberGetMemberCodeResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {
    data class Data(
        /** The user's code, which friends enter to get the member-get-member voucher. */
        @SerializedName("code") val code: String?
    )
}
