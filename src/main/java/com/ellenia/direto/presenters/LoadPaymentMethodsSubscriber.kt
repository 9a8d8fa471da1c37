/*
 * Handles the payment methods stream: each response goes to the presenter, and completion and
 * errors become actions run on the view.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.PaymentMethodsResponse
import rx.Subscriber

class LoadPaymentMethodsSubscriber(val presenter : PaymentMethodsPresenter) : Subscriber<PaymentMethodsResponse>() {
    override fun onCompleted() {
        presenter.runOnView(LoadPaymentMethodsOnCompletedAction);
    }
    override fun onError(e: Throwable) {
        presenter.runOnView(LoadPaymentMethodsOnErrorAction(this, e));
        // The error display, with its retry, is queued before the clear action.
        presenter.runOnView(LoadPaymentMethodsOnErrorClearAction);
    }
    override fun onNext(response: PaymentMethodsResponse) {
        presenter.onGotResponse(response);
    }
}
