/*
 * Shared dialog button listener that only closes the dialog it was pressed in.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

object MenuItemUnavailableDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
