package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Voucher
import com.google.gson.annotations.SerializedName

/**
 * Tells whether the user has a member-get-member prize. The details are in Data, and every field
 * there may be null.
 */
data class UserHasMemberGetMemberResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    /** The user's member-get-member prize: how many there are and the voucher to use. */
    data class Data(
        @SerializedName("has_member_get_member") val hasMemberGetMember: Boolean?,
        @SerializedName("prizes") val prizes: Int?,
        @SerializedName("voucher") val voucher: Voucher?
    )
}
