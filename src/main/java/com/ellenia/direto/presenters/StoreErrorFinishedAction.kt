package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

/**
 * The store request failed: ends the loading that loadStore started.
 */
object StoreErrorFinishedAction : (StoreFragment) -> Unit {
    /**
     * Only the loading is hidden here; no error text is shown.
     */
    override fun invoke(storeFragment: StoreFragment) {
        storeFragment.hideLoading()
    }
}
