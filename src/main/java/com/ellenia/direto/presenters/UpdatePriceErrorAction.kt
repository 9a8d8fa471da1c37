/*
 * Shows the generic error string, read through the presenter's app, on the fragment when price
 * calculation fails.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.toshiroSushi.R

class UpdatePriceErrorAction(
    private val presenter: ItemOptionsPresenter
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.showError(presenter.app.getString(R.string.generic_error))
    }
}
