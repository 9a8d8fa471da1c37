/*
 * A single stateless fragment action that calls the fragment's showLoading.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

object ShowLoadingAction : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.showLoading()
    }
}
