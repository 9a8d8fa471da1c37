/*
 * Gson-mapped reply that lists the user's addresses under data.addresses, beside BaseResponse's
 * status and message; both levels may be null.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Address
import com.google.gson.annotations.SerializedName

data class UserAddressesResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {
    data class Data(
        @SerializedName("addresses") val addresses: List<Address>?
    )
}
