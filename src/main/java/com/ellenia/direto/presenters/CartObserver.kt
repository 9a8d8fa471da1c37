/*
 * Each time the observed cart changes, copies the delivery waiting times and the scheduled-only
 * flag onto the store fragment, then refreshes its more-info option.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Cart

class CartObserver(private val outer: StoreBasicInfoUpdate, private val fragment: StoreFragment) : Observer<Cart?> {

    override fun onChanged(cart: Cart?) {
        // A null cart, address or delivery fee falls back to the store's own waiting times.
        val orderMinWait = cart?.address?.deliveryFee?.minWaitingTime ?: outer.store.minWaitingTime
        val orderMaxWait = cart?.address?.deliveryFee?.maxWaitingTime ?: outer.store.maxWaitingTime
        val onlyScheduledOrders = outer.store.settings.onlyScheduledOrders ?: false
        fragment.apply {
            mMinWait = orderMinWait
            mMaxWait = orderMaxWait
            mOnlyScheduledOrders = onlyScheduledOrders
            showMoreInfoOption()
        }
    }
}
