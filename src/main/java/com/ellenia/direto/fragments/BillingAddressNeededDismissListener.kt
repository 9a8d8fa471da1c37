/*
 * Negative-button handler for the billing address dialog: it only dismisses the dialog.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

object BillingAddressNeededDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
