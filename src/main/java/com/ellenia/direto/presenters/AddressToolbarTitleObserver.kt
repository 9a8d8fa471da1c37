/*
 * Watches the current address and, through the presenter's withView, sets the payment screen
 * toolbar title to the takeout wording or the delivery wording.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Address

internal class AddressToolbarTitleObserver(val presenter: PaymentMethodsPresenter
) : Observer<Address> {
	override fun onChanged(address: Address?) {
		// A null address fails this check and gets the delivery title.
		if (address?.isTakeout() == true) {
			presenter.withView(PaymentMethodsPresenterSetupAddressListenerTakeoutTitle(this@AddressToolbarTitleObserver))
		} else {
			presenter.withView(PaymentMethodsPresenterSetupAddressListenerDeliveryTitle(this@AddressToolbarTitleObserver))
		}
	}
}
