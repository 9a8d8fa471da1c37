package com.ellenia.direto.interfaces.presenters

/**
 * Discount actions of the review-order screen. Each removal takes an optional callback that runs
 * once the removal is done.
 */
interface ReviewOrderPresenterInterface {

    fun onValidateVoucherCode(storeId: Long, voucherCode: String, subtotal: String)

    fun onApplyLoyaltyProgram(storeId: Long)

    fun onApplyMemberGetMember(storeId: Long)

    /**
     * Defaults to null, so a caller that need not wait for the removal passes no callback.
     */
    fun removeAppliedVoucher(storeId: Long, callback: (() -> Unit)? = null)

    fun removeAppliedLoyaltyProgram(storeId: Long, callback: (() -> Unit)? = null)

    fun removeAppliedMemberGetMember(storeId: Long, callback: (() -> Unit)? = null)
}
