package com.ellenia.direto.model

/**
 * The totals at the foot of an order: amounts, the order's note, and whether it is delivered and
 * already paid.
 */
data class OrderFooter(
    @JvmField var tax: Double? = null,
    @JvmField var total: Double? = null,
    @JvmField var deliveryFee: Double? = null,
    @JvmField var discount: Double? = null,
    @JvmField var comment: String? = null,
    @JvmField var delivery: Boolean = false,
    @JvmField var paid: Boolean = false
)
