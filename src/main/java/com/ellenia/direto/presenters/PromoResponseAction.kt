/*
 * Picks at most one promotion for a cart from the presenter's cached responses, in priority order:
 * a validated voucher first, then an available loyalty reward, then member-get-member. Each branch
 * first removes the competing promotions for the cart, so only the chosen one stays applied. All
 * state is read and written through the presenter.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.BaseResponse

internal class PromoResponseAction(private val presenter: ReviewOrderPresenter, val cartId: Long) : () -> Unit {
    override fun invoke() {

        with(presenter) {
            // Nothing is applied while fee details are shown, while loading, or when the user is
            // not a guest.
            if (showFeeDetails || isLoading || !isGuestUser)
                return
            // A missing cart counts as having no voucher applied, so the checks continue.
            if (!(cart?.cart?.voucher?.applied == true)) {
                if (voucherCodeResponse?.data?.getVoucher() != null) {
                    voucherCodeResponse?.data?.getVoucher()?.let {
                        removeAppliedMemberGetMember(cartId)
                        removeAppliedLoyaltyProgram(cartId)
                        // The voucher object is flagged as applied before it is passed to the
                        // repository.
                        it.apply {
                            applied = true
                        }
                        cartRepository.applyVoucher(cartId, it)
                    }
                    return@invoke
                } else {
                    if (loyaltyResponse?.data != null) {
                        if (loyaltyResponse?.statusType == BaseResponse.Status.Success) {
                            if (!showFeeDetails)
                                if (loyaltyResponse?.data?.isRewardAvailable == true)
                                    // The loyalty reward is used only when the loaded cart is this
                                    // cart. While loading, it is skipped but still stops the
                                    // member-get-member check.
                                    if (cart?.cart?.id == cartId) {
                                        if (!isLoading) {
                                            removeAppliedVoucher(cartId)
                                            removeAppliedMemberGetMember(cartId)
                                            onApplyLoyaltyProgram(cartId)
                                            saveLoyalty(cartId, loyaltyResponse?.data!!)
                                        }
                                        return@invoke
                                    }
                        }
                    }
                    if (memberGetMemberResponse != null) {
                        if(memberGetMemberResponse?.statusType == BaseResponse.Status.Success) {
                            if (cart?.cart?.id == cartId)
                                if (!showFeeDetails) {
                                    // member-get-member is applied only when no loyalty reward is available
                                    if (loyaltyResponse?.data?.isRewardAvailable == true) {
                                        // Both checks must hold, so an available reward blocks
                                        // member-get-member.
                                        if (loyaltyResponse?.data?.isRewardAvailable != null)
                                            return@with
                                    }
                                    removeAppliedVoucher(cartId)
                                    removeAppliedLoyaltyProgram(cartId)
                                    onApplyMemberGetMember(cartId)
                                }
                        }
                    }
                }
            }
        }
    }
}
