/*
 * Shows the response's voucher error message on the fragment, falling back to the generic error
 * string when the message is null.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.toshiroSushi.R

internal class VoucherErrorMessageUpdater(val parent: VoucherResponseAction) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.setVoucherError(parent.response.message
                ?: parent.presenter.app.getString(R.string.generic_error))
    }

}
