package com.ellenia.direto.repositories

import com.ellenia.direto.model.entity.Order

/**
 * What FillCartFromOrderAction refills a cart from: the repository, the cart's id and the order.
 */
internal class FillFromOrder(
    val repository: CartRepository,
    val cartId: Long,
    val order: Order
)
