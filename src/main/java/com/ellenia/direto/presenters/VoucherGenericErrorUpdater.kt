/*
 * Shows the generic error string as the voucher error, ignoring any message in the response.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.toshiroSushi.R

internal class VoucherGenericErrorUpdater(val parent: VoucherResponseAction) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.setVoucherError(parent.presenter.app.getString(R.string.generic_error))
    }

}
