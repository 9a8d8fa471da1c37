/*
 * Supplies a new OrderRepository on every call, as a function object.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.repositories.OrderRepository

internal object OrderRepositoryProvider
	: () -> OrderRepository {
    override fun invoke(): OrderRepository {
    	return OrderRepository()
    }
}
