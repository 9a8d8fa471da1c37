package com.ellenia.direto.model

/**
 * The number an order is shown under, and its id.
 */
data class OrderId(
    @JvmField var number: Long? = null,
    @JvmField var orderId: Long? = null
)
