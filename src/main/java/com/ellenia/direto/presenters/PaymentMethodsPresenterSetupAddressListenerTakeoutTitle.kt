/*
 * Sets the payment fragment's toolbar title to the pay-on-takeout string, fetched through the
 * observer's presenter application; used when the observed address is takeout.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.toshiroSushi.R

internal class PaymentMethodsPresenterSetupAddressListenerTakeoutTitle(private val observer: AddressToolbarTitleObserver
) : (PaymentMethodsFragment) -> Unit {

	override fun invoke(view: PaymentMethodsFragment) {
		view.setToolbarTitle(observer.presenter.app.getString(R.string.pay_on_takeout_with))
	}
}
