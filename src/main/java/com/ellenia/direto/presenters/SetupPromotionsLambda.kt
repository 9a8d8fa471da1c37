package com.ellenia.direto.presenters

/**
 * Picks at most one promotion to show, checked in order voucher, loyalty, member-get-member; only
 * the first applied one runs.
 */
class SetupPromotionsLambda(private val presenter: ReviewOrderPresenter, private val l: Long): () -> Unit {
    override fun invoke() {
        val voucherApplied = presenter.getCartWithItems()?.cart?.voucher?.applied
        // The cart flag wins when non-null; the separate response is consulted only when the cart
        // has no voucher flag.
        if (voucherApplied ?: presenter.getVoucherResponse()?.data?.voucher?.applied == true) {
            val voucherData = presenter.getCartWithItems()?.cart?.voucher
            val value = presenter.formatVoucherValue(voucherData)
            val restrictionText = presenter.getCartWithItems()?.cart?.voucher?.restrictionText
            val description = presenter.getCartWithItems()?.cart?.voucher?.description ?: ""
            presenter.withView(
                    SetupPromotionsVoucherAction(
                            presenter,
                            description,
                            value,
                            restrictionText
                    )
            )
        } else if (presenter.getCartWithItems()?.cart?.loyalty?.isApplied ?: presenter.getLoyaltyResponse()?.data?.isApplied == true) {
            // Same fallback rule as the voucher: cart flag first, then the loyalty response.
            presenter.onApplyLoyaltyProgram(l)
        } else if (presenter.getCartWithItems()?.cart?.memberGetMemberVoucher?.applied ?: presenter.getMemberGetMemberResponse()?.data?.member_get_member?.voucher?.applied == true) {
            presenter.onApplyMemberGetMember(l)
        }
    }

}
