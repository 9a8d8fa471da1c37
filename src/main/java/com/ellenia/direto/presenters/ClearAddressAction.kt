/*
 * Clears the review screen's address by passing an empty string and false to setAddress.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal object ClearAddressAction : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.setAddress("", false)
    }
}
