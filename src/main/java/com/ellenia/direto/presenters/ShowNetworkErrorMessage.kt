/*
 * Shows the generic network error text; the address check sends it from onError, just before
 * hiding the loading dialog.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.toshiroSushi.R

internal class ShowNetworkErrorMessage(private val presenter: ReviewOrderPresenter) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showMessage(presenter.app.getString(R.string.generic_network_error))
    }

}
