package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Forgets the review screen's loading dialog once it is closed, so it is not dismissed twice.
 */
class LoadingDialogDismissListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // The check is by identity, so a newer dialog held by the fragment is not cleared.
        if (fragment.activeDialog === dialog) {
            fragment.activeDialog = null
        }
    }
}
