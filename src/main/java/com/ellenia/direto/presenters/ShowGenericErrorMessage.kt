/*
 * Shows the generic error text on the review screen; the address check uses it when a failed
 * response carries no message of its own.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.toshiroSushi.R

internal class ShowGenericErrorMessage(private val presenter: ReviewOrderPresenter) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showMessage(presenter.app.getString(R.string.generic_error))
    }

}
