/*
 * Positive-button handler for the missing fields dialog: it opens the user info screen with the
 * list of missing fields.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

class FillAdditionalUserInfoPositiveListener(private val fragment: CardDetailsFragment, private val list: List<*>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.openAddressList(list)
    }
}
