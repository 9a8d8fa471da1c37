/*
 * Builds the order map for a cart and publishes it through the given LiveData. It gathers the
 * store, the cart with its items, the address, the current user and an invoice built from the
 * current invoice row. These go to CartWithItems.buildOrderMap together with the order, total,
 * discount and delivery fee.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.entity.wrapper.CartWithItems

class GetOrderMapAction(
    private val repository: CartRepository,
    private val cartId: Long,
    private val order: PaymentOrder,
    private val total: Double,
    private val deliveryFee: Double,
    private val discount: Double,
    private val data: MutableLiveData<Any>
) : () -> Unit {

    override fun invoke() {
        // The store, cart and address are looked up by the cart id; a missing row falls back to a default instance,
        // so the map is always built.
        val store = repository.storeDao.findById(cartId) ?: Store()
        val cart = repository.cartDao.getCartWithItems(cartId) ?: CartWithItems()
        val address = repository.addressDao.findById(cartId) ?: Address()
        // A missing current user also falls back to a default User.
        val user = repository.userDao.current() ?: User()
        val invoice = repository.invoiceRepository.build(repository.invoiceDao.current(), store)

        // postValue can be called from any thread, and observers receive the map later on the main
        // thread.
        data.postValue(
            cart.buildOrderMap(
                DeliveryApplication.instance,
                address,
                user,
                order,
                store.maxWaitingTime ?: 0,
                total,
                discount,
                deliveryFee,
                invoice
            )
        )
    }
}
