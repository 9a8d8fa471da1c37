/*
 * Receives the order submission result: onNext hands the response to the presenter, and completion
 * or error each reach the fragment through withView actions.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import rx.Subscriber

class PaymentMethodsPresenterSendOrderSubscriber internal constructor(internal val parent: SendOrderCallback) : Subscriber<SubmitOrderResponse>() {

	override fun onNext(response: SubmitOrderResponse) {
		parent.presenter.onGotFinishOrderResponse(response)
	}

	override fun onCompleted() {
		parent.presenter.apply {
			withView(PaymentMethodsPresenterSendOrderOnCompletedAction)
		}
	}

	override fun onError(e: Throwable) {
		parent.presenter.apply {
			// Hides loading first, then queues the generic error message.
			withView(PaymentMethodsPresenterSendOrderOnErrorAction)
			withView(PaymentMethodsPresenterSendOrderOnErrorMessage(this@PaymentMethodsPresenterSendOrderSubscriber))
		}
	}
}
