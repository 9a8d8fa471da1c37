/*
 * Ignores the emitted value and runs the wrapped no-argument function on each call.
 */
package com.ellenia.direto.presenters

import rx.functions.Action1

class AddressLoadedAction<T>(private val function: () -> Unit): Action1<T> {
    override fun call(t: T) {
        function()
    }
}
