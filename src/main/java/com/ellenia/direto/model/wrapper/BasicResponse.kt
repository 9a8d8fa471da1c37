/*
 * Minimal Gson response holding just the status and message fields required by BaseResponse.
 */
package com.ellenia.direto.model.wrapper

import com.google.gson.annotations.SerializedName

data class BasicResponse(
    @SerializedName("status")
    override var statusString: String?,
    @SerializedName("message")
    override var message: String?
): BaseResponse()
