/*
 * Positive-button handler for the billing address dialog: it opens the fragment's billing address
 * picker with the form data the dialog was built with.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData

class BillingAddressNeededPositiveListener(private val fragment: CardDetailsFragment, private val data: OnlinePaymentFormData?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.openBillingAddressPicker(data)
    }
}
