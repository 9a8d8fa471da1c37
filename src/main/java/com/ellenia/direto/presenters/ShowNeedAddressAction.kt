/*
 * Opens the modal that asks for an address; the address check calls it when none is selected.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal object ShowNeedAddressAction : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showNeedAddressModal()
    }

}
