/*
 * Gson-mapped loyalty reply whose data is the UserLoyalty itself; the review order hides loyalty
 * unless this succeeds with data.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.UserLoyalty
import com.google.gson.annotations.SerializedName

data class UserLoyaltyResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: UserLoyalty?
) : BaseResponse()
