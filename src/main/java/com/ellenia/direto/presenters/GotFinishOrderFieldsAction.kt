/*
 * Opens the additional user info dialog with the missing fields that an order submission response
 * lists.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.model.wrapper.SubmitOrderResponse

class GotFinishOrderFieldsAction(private val response : SubmitOrderResponse) : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        // The fields are copied into a new ArrayList, and a null data or fields value throws here.
        fragment!!.showFillAdditionalUserInfoDialog(ArrayList(response!!.data!!.fields!!));
    }
}
