package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Closes the loading dialog of the address check.
 */
internal object HideLoadingDialogAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        // With no active dialog this does nothing, so calling it twice is harmless.
        fragment.activeDialog?.dismiss()
    }
}
