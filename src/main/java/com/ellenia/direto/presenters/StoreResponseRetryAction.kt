package com.ellenia.direto.presenters

/**
 * Retry after an unexpected store response: loads the store again.
 */
class StoreResponseRetryAction(private val action: UnexpectedStoreResponseAction) : Runnable {
    override fun run() {
        // Reloads the encoded name whose answer was unexpected, and makes it the presenter's
        // current one again.
        action.presenter.loadStore(action.encodedName)
    }
}
