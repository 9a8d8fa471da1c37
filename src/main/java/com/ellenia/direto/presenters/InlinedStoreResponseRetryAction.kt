package com.ellenia.direto.presenters

/**
 * Retry after an unexpected store response: loads the store again.
 */
class InlinedStoreResponseRetryAction(private val action: InlinedUnexpectedStoreResponseAction) : Runnable {
    override fun run() {
        // Retries with the same encoded name that the failed load used.
        action.presenter.loadStore(action.encodedName)
    }
}
