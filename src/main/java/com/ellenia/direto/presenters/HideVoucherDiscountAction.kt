/*
 * Hides the voucher discount container on the review-order fragment by setting its cached view to
 * GONE, which also frees its layout space.
 */
package com.ellenia.direto.presenters

import android.view.View
import android.widget.RelativeLayout
import com.ellenia.direto.R
import com.ellenia.direto.fragments.ReviewOrderFragment

object HideVoucherDiscountAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        // The cast assumes the cached view for this id is a RelativeLayout.
        val voucherContainer = fragment.getCachedView(R.id.voucher_discount_container) as RelativeLayout
        voucherContainer.visibility = View.GONE
    }
}
