/*
 * Handles a voucher-code response for one cart. A non-success status queues an error updater on
 * the view and broadcasts error feedback. A success queues the type and applied updaters and marks
 * the presenter's stored voucher as applied. When the response holds a voucher, it also broadcasts
 * that voucher, records it in the cart repository for cartId, and logs an analytics event.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import com.ellenia.toshiroSushi.R

internal class VoucherResponseAction(val presenter: ReviewOrderPresenter, val response: VoucherCodeResponse, val cartId: Long) : () -> Unit {
    override fun invoke() {
        if (response.statusType != BaseResponse.Status.Success) {
            // The server message is shown only for an Error status that carries a message; any
            // other non-success status, or an Error with a null message, gets the generic text.
            if (response.statusType == BaseResponse.Status.Error && response.message != null) {
                presenter.withView(VoucherErrorMessageUpdater(this))
            } else {
                presenter.withView(VoucherGenericErrorUpdater(this))
            }
            presenter.broadcastErrorFeedback(response.message
                    ?: presenter.app.getString(R.string.generic_error))

        } else {
            presenter.withView(VoucherIdUpdater(this))
            // The value and restriction texts are computed here, before the updater runs, and
            // passed in ready to display.
            val valueText = presenter.formatVoucherValue(response.data?.getVoucher())
            val restrictionText = response.data?.getVoucher()?.getRestrictionText()

            presenter.withView(VoucherAppliedUpdater(this, valueText, restrictionText))
            // This flags the voucher held in presenter.voucherCodeResponse, not the one in
            // response, and the ?. chain makes it do nothing when any link is null.
            presenter.voucherCodeResponse?.data?.getVoucher()?.applied = true
            // The broadcast, repository update and analytics event all happen only when the
            // response carries a voucher, in that order.
            response.data?.getVoucher()?.let {
                presenter.broadcastVoucherApplied(it)
                presenter.cartRepository.applyVoucher(cartId, it)
                firebaseAnalytics().trackEvent("cart", "voucher_successfully_added")
            }
        }
    }

}
