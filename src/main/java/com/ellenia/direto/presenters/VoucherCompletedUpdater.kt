package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * The voucher check is over: ends its loading.
 */
internal object VoucherCompletedUpdater : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        // Only the loading is hidden; nothing about the voucher result changes here.
        fragment.hideLoading()
    }
}
