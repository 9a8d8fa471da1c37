/*
 * Hides the payment fragment's loading indicator once order submission completes; it is passed to
 * withView.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment

internal object PaymentMethodsPresenterSendOrderOnCompletedAction : (PaymentMethodsFragment) -> Unit {
	override fun invoke(view: PaymentMethodsFragment) {
		view.hideLoading()
	}
}
