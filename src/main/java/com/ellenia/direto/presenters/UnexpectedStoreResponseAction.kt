/*
 * Shows an unexpected-response connection error whose retry action is given this instance.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.utils.UnexpectedResponse

/**
 * presenter and encodedName are public, so the StoreResponseRetryAction that receives this
 * instance can read them.
 */
class UnexpectedStoreResponseAction(val presenter: StorePresenter, val encodedName: String) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        view.showConnectionError(UnexpectedResponse(), StoreResponseRetryAction(this))
    }
}
