package com.ellenia.direto.presenters

/**
 * Retry after a failed store request: loads the same store again.
 */
class RetryAfterErrorAction(private val subscriber: LoadByEncodedNameSubscriber) : Runnable {
    override fun run() {
        // Reuses the subscriber's encodedName, so the retry repeats the exact load that failed.
        subscriber.presenter.loadStore(subscriber.encodedName)
    }
}
