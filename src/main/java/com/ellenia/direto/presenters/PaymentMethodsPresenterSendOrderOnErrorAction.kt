/*
 * Hides the payment fragment's loading indicator when order submission fails; the error text is
 * shown separately.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment

internal object PaymentMethodsPresenterSendOrderOnErrorAction : (PaymentMethodsFragment) -> kotlin.Unit {
	override fun invoke(view: PaymentMethodsFragment) {
		view.hideLoading()
	}
}
