package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Shows the server's message about the address.
 */
internal class ShowAddressMessageAction(private val message: String) : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        // Shows the message text exactly as received.
        fragment.showMessage(message)
    }
}
