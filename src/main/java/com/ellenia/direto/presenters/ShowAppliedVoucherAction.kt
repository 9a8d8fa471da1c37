/*
 * Shows an applied voucher on the review screen with its description, value and restriction text,
 * which may be null; whether fee details show comes from the parent's presenter.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal class ShowAppliedVoucherAction(private val parent: SetupPromotionsLambda, private val description: String, private val voucherValue: String, private val restrictionText: String?) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.run {
            showVoucherApplied(description, voucherValue,
                    restrictionText, parent.presenter.showFeeDetails)
        }
    }

}
