package com.ellenia.direto.model.relations

import com.ellenia.direto.model.entity.Order

/**
 * An order row with its items: the DAO fills order.items with the item rows of the order
 * (item.order_id), each with its properties (property.items_id = item uid) and their options
 * (option.properties_id = property uid).
 */
class OrderWithItems {

    /**
     * Null until the DAO fills it. order.items then holds the item rows loaded for this order.
     */
    @JvmField
    var order: Order? = null
}
