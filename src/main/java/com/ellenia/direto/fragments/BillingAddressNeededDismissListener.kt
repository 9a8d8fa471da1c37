package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Dialog button that only dismisses the dialog.
 */
object BillingAddressNeededDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
