package com.ellenia.direto.fragments

import android.view.View

/**
 * The "calculate" link of the store's more-info dialog: asks for the delivery address, or the
 * delivery method, to work out the fee.
 */
internal class DeliveryFeeClickListener(private val subscriber: MoreInfoDialogSubscriber) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The fragment decides between the address and the delivery method; the clicked view is
        // ignored.
        subscriber.fragment.onClickDeliveryFeeOnMoreInfoDialog()
    }
}
