package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Voucher
import com.google.gson.annotations.SerializedName

/**
 * The reply to a voucher code check. The voucher sits in Data and can be read only through
 * getVoucher().
 */
data class VoucherCodeResponse(
    @SerializedName("status") override val statusString: String?,
    @SerializedName("message") override val message: String?,
    @SerializedName("data") val data: Data?
) : BaseResponse() {

    /**
     * Read through getVoucher(); the voucher is null when the code was not accepted.
     */
    data class Data(
        @SerializedName("voucher") private val voucher: Voucher?
    ) {
        /**
         * This is the only accessor, since the backing property is private.
         */
        fun getVoucher(): Voucher? = voucher
    }
}
