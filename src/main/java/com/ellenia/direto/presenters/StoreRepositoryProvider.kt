/*
 * Supplies a new StoreRepository on every invocation; nothing is cached.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.repositories.StoreRepository

internal object StoreRepositoryProvider : Function0<StoreRepository> {
    override fun invoke() = StoreRepository()
}
