/*
 * Gson-mapped reply that lists Text entries under data.texts, beside BaseResponse's status and
 * message; both levels may be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Text
import com.google.gson.annotations.SerializedName

data class TextsResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("texts") val texts: List<Text>?
    )
}
