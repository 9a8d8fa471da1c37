/*
 * Builds a new OrderRepository each time it is invoked.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.repositories.OrderRepository

internal object OrderRepositoryLambda : () -> (OrderRepository) {
  override fun invoke(): OrderRepository { return OrderRepository() }
}
