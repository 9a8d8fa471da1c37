package com.ellenia.direto.model

import com.ellenia.direto.model.entity.Order

/**
 * An order as the rows a list of orders shows for it: its number, its status, its items, the
 * address when it is delivered, and its totals.
 */
fun Order.toRows(): List<Any> {
    val rows = mutableListOf<Any>(OrderId(orderNumber ?: id, id), OrderStatus(status))
    items.orEmpty().mapTo(rows) { OrderItem(it) }
    // An order counts as delivered unless its address says takeout, so an order with no address is
    // delivered but gets no address row.
    val delivered = address?.isTakeout() != true
    address?.takeIf { delivered }?.let { rows += it }
    rows += OrderFooter(total = total, deliveryFee = deliveryFee, discount = discount, comment = notes, delivery = delivered)
    return rows
}
