package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.google.gson.annotations.SerializedName

/**
 * Callers read status as the raw string ("success", "fail" or "error") and look at failCode only
 * on a fail.
 */
data class AddressResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("fail_code") val failCode: Code?,
    @SerializedName("data") val data: Data?
) {

    /**
     * Every field is nullable. A missing key in the JSON leaves it null.
     */
    data class Data(
        @SerializedName("address") val address: Address?,
        @SerializedName("store") val store: Store?,
        @SerializedName("store_formatted_phone") val storeFormattedPhone: String?
    )

    /**
     * Gson maps each constant by its SerializedName. A fail_code not listed here reads as null.
     */
    enum class Code {
        @SerializedName("other_store_can_deliver") OtherStoreCanDeliver,
        @SerializedName("zip_code_inactive") ZipCodeInactive
    }
}
