/*
 * Stores the voucher's type name as the fragment's voucherDiscountType, or null when the response
 * lacks data or a voucher.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal class VoucherIdUpdater(val parent: VoucherResponseAction) : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.voucherDiscountType = parent.response.data?.getVoucher()?.getTypeName()
    }

}
