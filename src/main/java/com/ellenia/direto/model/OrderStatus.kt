package com.ellenia.direto.model

/**
 * The status an order is in, as the server names it (e.g. "IN_TRANSIT").
 */
data class OrderStatus(
    @JvmField var status: String? = null
)
