package com.ellenia.direto.fragments

import android.content.DialogInterface

import com.ellenia.direto.presenters.ReviewOrderPresenter

/**
 * "No" of the loyalty popup shown before checkout: checkout goes on without the loyalty program.
 * reward tells whether the popup was the progressive one; both are answered alike.
 */
class FidelityDeclineListener(private val fragment: ReviewOrderFragment, reward: Boolean) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The presenter must be a ReviewOrderPresenter, or the cast throws.
        dialog.dismiss()
        (fragment.presenter as ReviewOrderPresenter).checkAddressAndGoToPayments()
    }
}
