package com.ellenia.direto.fragments

import android.content.DialogInterface

import com.ellenia.direto.interfaces.presenters.ReviewOrderPresenterInterface

/**
 * "Yes" of the loyalty popup shown before checkout: the store's loyalty program is applied to the
 * cart, and the review screen shows the new total before the user goes on. reward tells whether
 * the popup was the progressive one; both are answered alike.
 */
class FidelityConfirmListener(private val storeId: Long, private val fragment: ReviewOrderFragment,
                              reward: Boolean) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The presenter must implement ReviewOrderPresenterInterface, or the cast throws.
        dialog.dismiss()
        (fragment.presenter as ReviewOrderPresenterInterface).onApplyLoyaltyProgram(storeId)
    }
}
