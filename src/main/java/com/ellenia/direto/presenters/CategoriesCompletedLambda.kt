package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

/**
 * The categories are in: ends their loading and tells whoever waits to scroll the menu (a
 * search result) that it is ready.
 */
object CategoriesCompletedLambda : (StoreFragment) -> Unit {
    override fun invoke(storeFragment: StoreFragment) {
        storeFragment.hideLoading()
        // Loading ends before the signal, so a waiting scroll runs on the finished menu.
        storeFragment.scrollSubject.onNext(true)
    }
}
