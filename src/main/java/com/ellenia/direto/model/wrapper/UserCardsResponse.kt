/*
 * Gson-mapped reply that lists the user's saved cards under data.cards, beside BaseResponse's
 * status and message; both may be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Card
import com.google.gson.annotations.SerializedName

data class UserCardsResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("cards") val cards: List<Card>?
    )
}
