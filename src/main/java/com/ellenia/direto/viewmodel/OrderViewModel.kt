package com.ellenia.direto.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.view.View
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.extensions.runInTransaction
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.FillCartFromOrderAction
import com.ellenia.direto.repositories.FillFromOrder
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import rx.Subscription

/**
 * One order of the user, loaded from the server: the screen's "order_id" and "store_encoded"
 * arguments name it.
 */
class OrderViewModel : BaseViewModel() {

    val order = MutableLiveData<Order>()
    val progressVisibility = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<Int>()
    /** Set once the cart of the order's store holds the order's items again. */
    val repeated = MutableLiveData<Boolean>()

    private var subscription: Subscription? = null

    /**
     * Loads once; a recreated screen keeps the order it has.
     */
    override fun onRestoreState(activity: Activity, bundle: Bundle?) {
        // Only one load per view model. Without a bundle, nothing loads.
        if (subscription != null || bundle == null) return
        // The store in the arguments wins over the current one. With neither, nothing loads.
        val store = bundle.getString("store_encoded") ?: AppSettings.default.store ?: return
        // A missing "order_id" reads as 0, so order "0" is asked for.
        subscription = app.webservices.orderById(AppSettings.default.brand, store, bundle.getLong("order_id").toString())
                .compose(DefaultSchedulers.create())
                .doOnSubscribe { progressVisibility.value = View.VISIBLE }
                .doAfterTerminate { progressVisibility.value = View.GONE }
                .subscribe({ response ->
                    val loaded = response.data?.order
                    // An answer with no order is reported as not found, apart from the generic
                    // message used for a failed call.
                    if (loaded != null) order.value = loaded else errorMessage.value = R.string.order_not_found
                }, { errorMessage.value = R.string.generic_error })
    }

    /**
     * Fills the cart of the order's store with the order's items, in place of what it held.
     */
    fun repeat() {
        // Does nothing until the order has loaded.
        val loaded = order.value ?: return
        // The order's storeId is used as the cart id. An order without one is not repeated.
        val cartId = loaded.storeId ?: return
        val repository = CartRepository.getInstance()
        // The cart is created when missing, then filled in the transaction. repeated is set from
        // the transaction's callback.
        repository.ensureCartExists(cartId) { cart ->
            runInTransaction(FillCartFromOrderAction(FillFromOrder(repository, cartId, loaded), cart)) { repeated.value = true }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending answer from writing the LiveData after the view model is cleared.
        subscription?.unsubscribe()
    }
}
