/*
 * Starts a voucher-code check on the web service for the presenter's store, sending the app's
 * brand, the user id and the target ids, after showing loading.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import com.ellenia.direto.utils.AppSettings

internal class ValidateVoucherAction(val presenter: ReviewOrderPresenter, val code: String, val uid: String,
                                                          val applyToIds: List<Long>, val storeId: Long) : () -> Unit {
    override fun invoke() {
        presenter.showLoading()
        // presenter.store must be non-null here, since the !! below throws otherwise. A null
        // encodedName is sent as an empty string.
        val application = DeliveryApplication.getInstance()
        // Rebinds pendingSubscription for this request, and the result goes to
        // VoucherValidationSubscriber.
        presenter.pendingSubscription = application.webservices
                .voucherCode(AppSettings.default.brand, presenter.store!!.encodedName ?: "",
                        code, uid, applyToIds)
                .compose(DefaultSchedulers.create<VoucherCodeResponse>())
                .subscribe(VoucherValidationSubscriber(presenter, storeId))
    }
}
