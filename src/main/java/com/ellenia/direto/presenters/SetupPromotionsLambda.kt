/*
 * Picks one promotion for a store in a fixed order: applied voucher, then loyalty, then
 * member-get-member. Each check uses the cart's flag when it is non-null and falls back to the
 * presenter's last response only when the cart flag is null.
 */
package com.ellenia.direto.presenters

class SetupPromotionsLambda(val presenter: ReviewOrderPresenter, private val storeId: Long): () -> Unit {
    override fun invoke() {
        val voucherApplied = presenter.cart?.cart?.voucher?.applied
        // Because == binds tighter than ?:, a cart flag of false wins over a response flag of
        // true, so the voucher branch is skipped.
        if (voucherApplied ?: presenter.voucherCodeResponse?.data?.getVoucher()?.applied == true) {
            val voucherData = presenter.cart?.cart?.voucher
            val value = presenter.formatVoucherValue(voucherData)
            val restrictionText = presenter.cart?.cart?.voucher?.getRestrictionText()
            val description = presenter.cart?.cart?.voucher?.description ?: ""
            // Passes this lambda along with the cart voucher's description, formatted value and
            // restriction text; a missing description becomes an empty string.
            presenter.withView(
                    ShowAppliedVoucherAction(
                            this,
                            description,
                            value,
                            restrictionText
                    )
            )
        } else if (presenter.cart?.cart?.loyalty?.isApplied ?: presenter.loyaltyResponse?.data?.isApplied == true) {
            // Reached only when no voucher counts as applied; the member-get-member branch runs
            // only when loyalty does not either.
            presenter.onApplyLoyaltyProgram(storeId)
        } else if (presenter.cart?.cart?.memberGetMemberVoucher?.applied ?: presenter.memberGetMemberResponse?.data?.voucher?.applied == true) {
            presenter.onApplyMemberGetMember(storeId)
        }
    }

}
