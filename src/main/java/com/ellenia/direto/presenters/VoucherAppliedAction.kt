/*
 * Shows the voucher as applied on the fragment with its code and description, passing an empty
 * string first and the presenter's current fee-details flag.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

class VoucherAppliedAction(private val presenter: ReviewOrderPresenter, private val code: String, private val description: String): (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showVoucherApplied("", code, description, presenter.showFeeDetails)
    }
}
