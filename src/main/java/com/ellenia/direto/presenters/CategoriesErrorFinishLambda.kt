package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

/**
 * The categories request failed: ends its loading.
 */
object CategoriesErrorFinishLambda : (StoreFragment) -> Unit {
    override fun invoke(storeFragment: StoreFragment) {
        // Hides the loading state and nothing more. No error is shown here.
        storeFragment.hideLoading()
    }
}
