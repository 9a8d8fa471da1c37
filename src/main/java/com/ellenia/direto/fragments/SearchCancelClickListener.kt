package com.ellenia.direto.fragments

import android.content.DialogInterface

import rx.Subscription

/**
 * "Cancel" of the loading dialog shown while the menu gets ready for a search: the search waiting
 * on it is dropped.
 */
class SearchCancelClickListener(private val subscription: Subscription) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Dropping the subscription stops the waiting search. Dismissing the dialog alone would
        // leave the search to run once the menu is ready.
        subscription.unsubscribe()
        dialog.dismiss()
    }
}
