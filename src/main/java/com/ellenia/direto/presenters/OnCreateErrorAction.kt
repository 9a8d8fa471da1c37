/*
 * Shows the generic error string, read from the observer's presenter app, on the payment methods
 * fragment when no store is available.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.toshiroSushi.R

class OnCreateErrorAction(private val observer : OnCreateObserver) : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        val message = observer.presenter.app.getString(R.string.generic_error);
        fragment!!.showMessage(message);
    }
}
