/*
 * Gson response to an order submission, adding a code and a data payload to the BaseResponse
 * status and message.
 */
package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

data class SubmitOrderResponse(
    @SerializedName("code") var code: String?,
    @SerializedName("data") var data: SubmitOrderWrapper?,
    @SerializedName("message") override val message: String?,
    @SerializedName("status") override val statusString: String?
): BaseResponse() {
    companion object {
        /**
         * Non-const vals, so Java callers reach these through the Companion getters.
         */
        val CODE_NEED_BILLING_ADDRESS = "need_billing_address"
        val INCOMPLETE_USER_INFO = "user_missing_information"
    }
}
