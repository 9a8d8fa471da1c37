package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.LoyaltyProgram
import com.google.gson.annotations.SerializedName

/**
 * The user's progress in the store's loyalty program. approved and pending are counts or amounts
 * in the unit of the program's baseCountType.
 */
data class LoyaltyProgramInfoWrapper(
    @SerializedName("loyaltyprogram") val loyaltyprogram: LoyaltyProgram?,
    @SerializedName("prize_available") val prizeAvailable: Boolean?,
    @SerializedName("approved") val approved: Double?,
    @SerializedName("pending") val pending: Double?,
    @SerializedName("pending_description") val pendingDescription: String?,
    @SerializedName("returning_text") val returningText: String?
)
