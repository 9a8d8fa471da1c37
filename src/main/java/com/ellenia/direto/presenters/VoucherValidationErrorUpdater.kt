/*
 * Shows the generic error string as the voucher error; VoucherValidationSubscriber queues it when
 * validation fails and no response exists.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.toshiroSushi.R

internal class VoucherValidationErrorUpdater(val presenter: ReviewOrderPresenter) : (ReviewOrderFragment) -> Unit {
    override fun invoke(reviewOrderFragment: ReviewOrderFragment) {
        reviewOrderFragment.setVoucherError(presenter.app.getString(R.string.generic_error))
    }

}
