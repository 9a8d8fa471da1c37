/*
 * Ignores the value it receives and has the presenter's fragment show the generic network-error
 * string from the app's resources.
 */
package com.ellenia.direto.presenters

import com.ellenia.toshiroSushi.R
import rx.functions.Action1

@Suppress("UNUSED")
class DeliveryFeeErrorHandler<T>(private val presenter: ReviewOrderPresenter): Action1<T> {
    override fun call(t: T) {
        presenter.withView { fragment ->
            fragment.showMessage(presenter.app.getString(R.string.generic_network_error))
        }
    }
}
