package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.model.wrapper.MissingField

/**
 * Action opens the additional user info dialog with no missing fields.
 */
object GotFinishOrderEmptyFieldsAction : ((PaymentMethodsFragment) -> Unit) {
    /**
     * Used when no fields are reported; the dialog still opens, with an empty list.
     */
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment!!.showFillAdditionalUserInfoDialog(ArrayList<MissingField>())
    }
}
