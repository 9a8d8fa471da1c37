/*
 * Logs each Throwable it receives through Timber at error level, with the Throwable's own message.
 */
package com.ellenia.direto.presenters

import rx.functions.Action1
import timber.log.Timber

@Suppress("UNUSED")
object AddressLoadErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        Timber.e(t, t.message)
    }
}
