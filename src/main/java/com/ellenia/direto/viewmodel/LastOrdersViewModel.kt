package com.ellenia.direto.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.view.View
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.utils.AppSettings
import rx.Subscription

/**
 * The signed-in user's last orders at the current store, loaded from the server when the screen
 * opens and saved in the database.
 */
class LastOrdersViewModel : BaseViewModel() {

    /**
     * Null until the first answer. Empty after a failure or an answer with no orders.
     */
    val orders = MutableLiveData<List<Order>>()
    val progressVisibility = MutableLiveData<Int>()
    /** Set when the screen should close, from an order's footer. */
    val shouldClose = MutableLiveData<Boolean>()

    private var subscription: Subscription? = null

    init {
        // Loads once per view model. A screen recreated with the same view model does not ask
        // again.
        loadOrders()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending answer from writing the LiveData after the view model is cleared.
        subscription?.unsubscribe()
    }

    fun close() {
        shouldClose.value = true
    }

    private fun loadOrders() {
        // Without a chosen store there are no orders to ask for.
        val store = AppSettings.default.store ?: return
        // doAfterTerminate hides the progress after both success and error. On error the list is
        // set to empty rather than left unset.
        subscription = app.webservices.userLastOrders(AppSettings.default.brand, store)
                .compose(DefaultSchedulers.create())
                .doOnSubscribe { progressVisibility.value = View.VISIBLE }
                .doAfterTerminate { progressVisibility.value = View.GONE }
                .subscribe({ response ->
                    orders.value = response.data?.orders.orEmpty()
                    // Kept in the database too, where the menu looks for the last order.
                    orders.value.orEmpty().forEach { OrderRepository.getInstance().save(it) }
                }, { orders.value = emptyList() })
    }
}
