package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal class ReviewOrderPresenterSetupPromotions11(private val parent: SetupPromotionsLambda, private val voucherCode: String, private val voucherValue: String, private val voucherText: String?) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        (it as ReviewOrderFragment).run {
            // Shows the applied voucher, with the detail level taken from showFeeDetails.
            showVoucherApplied(voucherCode, voucherValue,
                    voucherText, parent.presenter.showFeeDetails)
        }
    }

}
