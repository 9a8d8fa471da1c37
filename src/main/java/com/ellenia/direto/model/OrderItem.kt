package com.ellenia.direto.model

import com.ellenia.direto.model.entity.Item

/**
 * One line of an order: the item with its chosen properties, and whether it is selected.
 */
data class OrderItem(
    @JvmField var item: Item? = null,
    @JvmField var selected: Boolean = false
)
