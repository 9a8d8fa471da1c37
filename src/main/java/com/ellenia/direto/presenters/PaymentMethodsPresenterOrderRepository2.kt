package com.ellenia.direto.presenters

import com.ellenia.direto.repositories.OrderRepository

/**
 * Supplies a fresh OrderRepository instance on each invocation.
 */
internal object PaymentMethodsPresenterOrderRepository2
	: () -> OrderRepository {
    override fun invoke(): OrderRepository {
    	return OrderRepository()
    }
}
