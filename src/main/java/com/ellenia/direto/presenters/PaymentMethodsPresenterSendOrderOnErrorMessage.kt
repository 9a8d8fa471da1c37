/*
 * Shows the generic error string on the payment fragment after a failed submission, reaching the
 * application through the subscriber's callback and its presenter.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.toshiroSushi.R

internal class PaymentMethodsPresenterSendOrderOnErrorMessage(private val subscriber: PaymentMethodsPresenterSendOrderSubscriber
) : (PaymentMethodsFragment) -> Unit {

	override fun invoke(view: PaymentMethodsFragment) {
		view.showMessage(subscriber.parent.presenter.app.getString(R.string.generic_error))
	}
}
