package com.ellenia.direto.presenters

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.utils.AppSettings

/**
 * Checks the current state of the selected address and goes to the payments
 * Used to verify if the fee has changed
 */
internal class CheckAddressAndGoToPaymentsAction(val presenter: ReviewOrderPresenter) : () -> Unit {

    override fun invoke() {
        // The loading dialog is shown before the address check, so every branch must lead to it
        // being hidden or replaced.
        presenter.withFragment(ShowLoadingDialogAction)
        // An earlier check still running is cancelled so only one response can reach the fragment.
        presenter.pendingSubscription?.let {
            if (!it.isUnsubscribed)
                it.unsubscribe()
        }

        val address = presenter.address

        if (address == null)
            presenter.withFragment(ShowNeedAddressAction)
        // The selected address is complete, no reason to go to the server
        else if (address.isTakeout())
            presenter.withFragment(OpenPaymentMethodsAction)
        else {
            val params = address.toMap("address").toMutableMap().apply {
                // Asks the server to refresh the address coordinates along with its fee.
                put("refreshAddressCoords", 1)
            }

            val api = presenter.app.webservices
            // Assumes a store is loaded; a null store throws here.
            val webservice = api.setAddress(AppSettings.default.brand, presenter.store!!.encodedName ?: "", "", false, params)
                    .compose(DefaultSchedulers.create())

            // The subscription is kept so a later call can cancel it.
            presenter.pendingSubscription =
                    webservice.subscribe(CheckAddressSubscriber(this, address))
        }
    }

}
