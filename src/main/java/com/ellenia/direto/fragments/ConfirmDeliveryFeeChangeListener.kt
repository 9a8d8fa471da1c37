package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * "Yes" of the delivery-fee-changed dialog: the user accepts the new fee and goes on to payment.
 */
class ConfirmDeliveryFeeChangeListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is dismissed explicitly before the fragment goes on to the payment methods.
        dialog.dismiss()
        fragment.openPaymentMethods()
    }
}
