/*
 * Replaces a cart's contents with the items of an earlier order. It takes the repository, cart id
 * and order from the parent FillFromOrder and does nothing when the wrapper holds no cart.
 * Existing items are deleted, then each order item is copied into the cart with new random ids,
 * along with its properties and their options. Finally the cart's notes, total and timestamps are
 * updated and the cart is saved.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import java.util.Random

internal class FillCartFromOrderAction(
    private val parent: FillFromOrder,
    private val cartWithItems: CartWithItems
) : () -> Unit {

    override fun invoke() {
        val repository = parent.repository
        val cartId = parent.cartId
        val order = parent.order

        cartWithItems.cart?.apply {

            val items = repository.itemDao.findByCartId(cartId)
            repository.itemDao.deleteAll(items)

            repeatingOrderId = order.id
            updatedAt = System.currentTimeMillis()
            notes = order.notes?.trim()?.toString() ?: ""
            if (notes.isNotEmpty()) {
                // Removes segments wrapped in three asterisks, first those followed by a newline
                // and then any left without one.
                notes = notes.replace("\\*\\*\\* .* \\*\\*\\*\\n".toRegex(), "")
                notes = notes.replace("\\*\\*\\* .* \\*\\*\\*".toRegex(), "")
            }

            // Each copy stores a unit price: a totalPrice of 30.0 with amount 3 gives 10.0, and a
            // null amount divides by 1.
            order.items?.forEach { orderItem ->
                val item = orderItem.copy(
                    uid = Random().nextLong(),
                    cartId = cartId,
                    total =
                    orderItem.totalPrice / (orderItem.amount?.toInt() ?: 1).toDouble(),
                    orderId = null,
                    timestamp = System.currentTimeMillis()
                )
                repository.itemDao.insert(item)
                orderItem.properties.forEach {
                    // Each property copy points at the new item uid, and each option copy points
                    // at the new property uid.
                    val property = Property.copyWith(it, Random().nextLong(), item.uid)
                    repository.propertyDao.insert(property)
                    it.options?.forEach { optionInfo ->
                        val option = optionInfo.copy(uid = Random().nextLong(), propertiesId = property.uid)
                        repository.optionDao.insert(option)
                    }

                }
            }
            // The cart total is the sum of the order items' totalPrice, or 0.0 when the order has
            // no item list.
            total = order.items?.map { it.totalPrice }?.reduce { t, c -> t + c } ?: 0.0
            updatedAt = System.currentTimeMillis()

            repository.cartDao.update(this)
        }
    }
}
