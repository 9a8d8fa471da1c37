/*
 * Shows the generic error string on the payment methods fragment, reading the text through the
 * presenter's app instead of the fragment.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.toshiroSushi.R

class GotFinishOrderErrorAction(private val presenter : PaymentMethodsPresenter) : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        val message = presenter.app.getString(R.string.generic_error);
        fragment!!.showMessage(message);
    }
}
