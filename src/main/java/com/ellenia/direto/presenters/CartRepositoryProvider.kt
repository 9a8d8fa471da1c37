/*
 * Supplies a new CartRepository on every invocation; nothing is cached.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.repositories.CartRepository

internal object CartRepositoryProvider : Function0<CartRepository> {
    override fun invoke() = CartRepository()
}
