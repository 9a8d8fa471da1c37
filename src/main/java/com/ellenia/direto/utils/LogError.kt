package com.ellenia.direto.utils

import rx.functions.Action1
import timber.log.Timber

/**
 * An error callback for subscriptions whose failures are only logged.
 */
object LogError {

    /**
     * Errors end up only in the log. This keeps a subscription with no error callback from
     * throwing.
     */
    @JvmStatic
    fun errorAction(): Action1<Throwable> = Action1 { Timber.e(it) }
}
