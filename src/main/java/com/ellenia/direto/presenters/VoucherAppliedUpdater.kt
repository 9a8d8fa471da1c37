/*
 * Applies a successful voucher to the fragment: it hides the dialog's loading bar, dismisses the
 * dialog, then shows the voucher with its preformatted value and restriction texts.
 */
package com.ellenia.direto.presenters

import android.view.View
import android.widget.ProgressBar
import com.ellenia.direto.R
import com.ellenia.direto.fragments.ReviewOrderFragment

internal class VoucherAppliedUpdater(val parent: VoucherResponseAction,
                                    val valueText: String, val restrictionText: String?) : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.voucherDialog?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
        fragment.voucherDialog?.dismiss()
        // The description is force-unwrapped, so a response without data, voucher or description
        // throws; the dialog steps above are skipped when voucherDialog is null.
        fragment.showVoucherApplied(parent.response.data?.getVoucher()?.description!!, valueText, restrictionText,
                parent.presenter.showFeeDetails)
    }

}
