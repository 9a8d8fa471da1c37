/*
 * Rx subscriber for voucher validation of one cart. Each response goes to onGotVoucherResponse,
 * completion runs onPromoResponse and the completed view update, and a failure queues the generic
 * voucher error.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import rx.Subscriber

class VoucherValidationSubscriber(val presenter: ReviewOrderPresenter, val cartId: Long) : Subscriber<VoucherCodeResponse>() {
    override fun onNext(t: VoucherCodeResponse?) {
        // The cast throws on a null item.
        presenter.onGotVoucherResponse(cartId, t as VoucherCodeResponse)
    }

    override fun onCompleted() {
        presenter.onPromoResponse(cartId)
        presenter.withView(VoucherCompletedUpdater)
    }

    /**
     * By the Rx contract onCompleted never follows onError, so a failed validation skips
     * onPromoResponse and VoucherCompletedUpdater.
     */
    override fun onError(e: Throwable?) {
        presenter.withView(VoucherValidationErrorUpdater(presenter))
    }

}
