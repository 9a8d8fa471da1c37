/*
 * Negative-button handler for the missing profile fields dialog; it only dismisses the dialog.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

object FillAdditionalUserInfoDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
