package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

/**
 * The store request is over: ends the loading that loadStore started.
 */
object StoreLoadCompletedAction : (StoreFragment) -> Unit {
    /**
     * Hides the loading exactly as StoreErrorFinishedAction does.
     */
    override fun invoke(storeFragment: StoreFragment) {
        storeFragment.hideLoading()
    }
}
