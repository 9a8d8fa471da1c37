/*
 * A single stateless fragment action that calls the fragment's hideLoading.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

object HideLoadingAction : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.hideLoading()
    }
}
