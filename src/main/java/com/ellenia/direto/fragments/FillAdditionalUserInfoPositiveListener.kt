package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Dialog positive button: opens the user info screen with the given list.
 */
class FillAdditionalUserInfoPositiveListener(private val fragment: CardDetailsFragment, private val list: List<*>) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        fragment.openAddressList(list)
    }
}
