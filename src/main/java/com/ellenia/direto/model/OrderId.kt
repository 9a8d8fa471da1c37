package com.ellenia.direto.model

/**
 * The number an order is shown under.
 */
data class OrderId(
    @JvmField var number: Long? = null
)
