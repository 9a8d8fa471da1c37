/*
 * Asks the user to accept a changed delivery fee: both amounts are formatted as currency and shown
 * in a titled warning dialog on the review screen. Yes goes to the fragment's confirm listener and
 * No to the shared error listener.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.direto.fragments.ConfirmDeliveryFeeChangeListener
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.ShowDialogErrorListener
import com.ellenia.direto.utils.TextHelper
import com.ellenia.toshiroSushi.R

/**
 * Action used to confirm the delivery fee to the user
 */
internal class ShowDeliveryFeeChangedDialog(
        private val presenter: ReviewOrderPresenter,
        private val previousFee: Double,
        private val currentFee: Double
) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        // The caller has already calculated both fees for the current subtotal, so this code only
        // formats them. For example, 5.0 and 7.5 fill the warning's two placeholders in that
        // order.
        val previousFeeText = TextHelper.formatCurrency(presenter.app, previousFee)
        val currentFeeText = TextHelper.formatCurrency(presenter.app, currentFee)
        AlertDialog.Builder(fragment.appCompatActivity, R.style.DeliveryAlertDialog)
                .setTitle(R.string.delivery_fee_has_changed)
                .setMessage(fragment.getString(R.string.delivery_fee_has_changed_warning, previousFeeText, currentFeeText))
                .setPositiveButton(R.string.yes, ConfirmDeliveryFeeChangeListener(fragment))
                .setNegativeButton(R.string.no, ShowDialogErrorListener)
                .show()
    }

}
