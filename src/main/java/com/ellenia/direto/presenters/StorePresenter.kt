package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.executeOnBackground
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.extensions.toCurrency
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.Text
import com.ellenia.direto.model.entity.wrapper.CategoriesList
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.StoreResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.BusinessHourRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.repositories.TextRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R
import rx.Observable
import rx.Subscription

/**
 * The menu of one store (StoreFragment): loads the store by its encoded name, its categories and
 * business hours, and follows the cart (free-delivery footer, scheduled-time filter) and the last
 * order. A tapped item goes through the open/scheduled checks before it is added or its options
 * are opened.
 */
class StorePresenter : SimplePresenter<StoreFragment>() {

    /**
     * These are set by inject in onCreate. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addressRepository: AddressRepository
    lateinit var businessHourRepository: BusinessHourRepository
    lateinit var webservices: Webservices
    lateinit var appPreferences: AppPreferences
    lateinit var textRepository: TextRepository

    val cartRepository: CartRepository by lazy { CartRepository() }
    private val orderRepository: OrderRepository by lazy { OrderRepository() }

    /**
     * The store from the last successful response; null until then.
     */
    var store: Store? = null
    var businessHours: List<BusinessHour>? = null
    /**
     * Non-null once any categories answer has arrived. openSearch relies on this.
     */
    var cachedCategories: CategoriesResponse? = null

    /** True from loadStore until its response, so item taps meanwhile are dropped. */
    var isBusy = false
    var pendingItemSelection = false
    var isLastOrderFooterVisible = false
    var isFreeDeliveryProgressVisible = false
    /**
     * Once true, it stays true for the presenter's whole life.
     */
    var freeDeliveryFooterClosed = false

    private var encodedName: String? = null
    private var storeSubscription: Subscription? = null
    private var categoriesSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate, which calls setupObservers, and before
        // textRepository is used below.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)

        // The presenter owns this observer, so menu title updates keep arriving while the fragment
        // is detached and queue until it attaches.
        textRepository.getText(Text.Keys.Menu).observe(this, android.arch.lifecycle.Observer { text ->
            withView(MenuTitleUpdate(app, text))
        })
    }

    fun loadStore(encodedName: String) {
        this.encodedName = encodedName
        // The previous load is cancelled, so only the latest answer updates the screen.
        storeSubscription?.unsubscribe()
        isBusy = true
        withView { it.showLoading() }
        storeSubscription = webservices.storeInfo(AppSettings.default.brand, encodedName)
                .compose(DefaultSchedulers.create())
                .subscribe(LoadByEncodedNameSubscriber(this, encodedName))
    }

    /** Reloads the store of the last loadStore, e.g. when the screen comes back. */
    fun quietRefresh() {
        // Does nothing before the first loadStore.
        encodedName?.let { loadStore(it) }
    }

    fun onGotStoreResponse(encodedName: String, response: StoreResponse) {
        // Cleared before the status check, so a failed answer also lets taps through again.
        isBusy = false
        val store = response.data
        if (response.statusType != BaseResponse.Status.Success || store == null) {
            withView(UnexpectedStoreResponseAction(this, encodedName))
            return
        }
        // Ids are compared so that refreshing the same store does not add a second set of cart and
        // last-order observers. A different store does get its own.
        val firstLoad = this.store?.id != store.id
        this.store = store
        // Saved so that screens reading the store by id find it.
        StoreRepository.getInstance().save(store)
        AppSettings.default.lastUpdated = store.id
        withView(StoreBasicInfoUpdate(this, store))
        // Categories and business hours are reloaded on every good response, quiet refreshes
        // included.
        requestCategories(store)
        requestBusinessHours(store)
        if (firstLoad) {
            observeCart(store)
            setupLastOrderObserver(store.id)
        }
    }

    fun requestCategories(store: Store) {
        categoriesSubscription?.unsubscribe()
        withView { it.showLoading() }
        // A store without an encoded name is sent as an empty string.
        categoriesSubscription = webservices.categories(AppSettings.default.brand, store.encodedName ?: "")
                .compose(DefaultSchedulers.create())
                .subscribe(CategoriesSubscriber(this, store))
    }

    fun updateCategories(response: CategoriesResponse) {
        // The response is cached before the data check, so an answer without data still counts as
        // loaded for openSearch.
        cachedCategories = response
        val data = response.data ?: return
        app.categories = data.categories
        withView { it.menuAdapter?.setCategories(CategoriesList(null, data.categories)) }
    }

    fun finishCategoriesLoading() {
        // Only forgets the subscription; it neither cancels it nor hides any loading.
        categoriesSubscription = null
    }

    fun requestBusinessHours(store: Store) {
        businessHourRepository.fetchBusinessHours(store.encodedName ?: "").observe(this, BusinessHoursObserver(this))
    }

    private fun observeCart(store: Store) {
        val cart = cartRepository.getCartWithItems(store.id)
        // A store without a free-delivery minimum counts as a minimum of 0.0.
        cart.observe(this, FreeDeliveryProgressObserver(this, store.settings.freeDeliveryMinimum ?: 0.0))
        cart.observe(this, ScheduleTextObserver(this))
    }

    private fun setupLastOrderObserver(storeId: Long) {
        // Picks the order of this store with the highest id, a null id counting as 0. All orders
        // are read and filtered off the main thread.
        executeOnBackground({ orderRepository.orderDao.getAll().filter { it.storeId == storeId }.maxByOrNull { it.id ?: 0L } }) { order ->
            val orderId = order?.id
            if (orderId != null) {
                orderRepository.observeOrder(orderId).observe(this, LastOrderObserver(this))
            } else {
                // With no order for this store, the last-order footer is cleared.
                withView(ClearLastOrderLambda)
            }
        }
    }

    /** The menu's search icon: with the menu loaded the search opens now, else after a loading dialog. */
    fun openSearch() {
        if (cachedCategories != null) {
            onSearchClicked()
        } else {
            withView(SearchButtonDialogLambda)
        }
    }

    fun onSearchClicked() {
        // Items of all categories are put in one list, null lists counting as empty. The list is
        // empty when nothing is cached.
        val items = cachedCategories?.data?.categories.orEmpty().flatMap { it.items.orEmpty() }
        withView(SearchResultsAction(ArrayList(items)))
    }

    /** A tap on a menu item: an unavailable item only explains itself; others are checked against the store's hours. */
    fun onItemClicked(item: Item) {
        // Statuses are compared as exact strings; any other value goes on to the open checks.
        if (item.status == "SHORT_SUPPLY" || item.status == "UNAVAILABLE") {
            withView(ShowUnavailableItemAction(item))
            return
        }
        // While no store is loaded, the value emitted is null.
        Observable.just(store?.isOpenForOrders()).subscribe(MenuItemClickSubscriber(this, item))
    }

    fun addMenuItem(item: Item) {
        withView(SelectMenuItemAnalyticsLambda(item))
        // Observable.just emits on this thread during subscribe, so the flag is already set when
        // the subscriber runs.
        pendingItemSelection = true
        // True when the item has properties, which are options the user has to choose.
        Observable.just(!item.properties.isNullOrEmpty()).subscribe(SelectMenuItemSubscriber(this, item))
    }

    /** An item chosen while the store is closed, once the order got a scheduled time. */
    fun proceedWithItem(item: Item) {
        addMenuItem(item)
    }

    /** An item without options goes straight into the cart: one of it, at its price. */
    fun handleItemSelection(item: Item) {
        // Does nothing before a store is loaded.
        val storeId = store?.id ?: return
        cartRepository.ensureCartExists(storeId) { cart ->
            cartRepository.addItem(cart, item.copy(amount = 1, total = item.numericPrice).toCartItem(storeId))
            withView { it.showSnackbar(app.getString(R.string.added_to_cart, item.name)) }
        }
    }

    /** Asks for a scheduled time, then runs onScheduled. */
    fun runWhenDone(onScheduled: () -> Unit) {
        withView(ScheduleOrderRequest(this, onScheduled))
    }

    /** A new scheduled time: the menu filter follows the cart again. */
    fun resetSchedule() {
        val storeId = store?.id ?: return
        // observeOnce reads the cart a single time; no lasting observer is added.
        cartRepository.getCartWithItems(storeId).observeOnce { ScheduleTextObserver(this).onChanged(it) }
    }

    fun hideFreeDeliveryProgress() {
        withView(RemoveFreeDeliveryProgressLambda)
    }

    /** The footer's close button: it stays closed for this presenter. */
    fun dismissFreeDeliveryProgress() {
        freeDeliveryFooterClosed = true
        hideFreeDeliveryProgress()
    }

    /** The delivery-fee line of the store's info dialog. */
    fun getDeliveryFee(subscriber: OnNextSubscriber<String>) {
        // With no store or no fee, the subscriber gets nothing, not even onCompleted.
        val fee = store?.cheapestDeliveryFee ?: return
        // Only a fee of exactly 0.0 reads as free.
        subscriber.onNext(if (fee == 0.0) app.getString(R.string.free) else app.getString(R.string.starting_at_x, fee.toCurrency()))
        subscriber.onCompleted()
    }

    /** The saved address of this store, once. */
    fun loadAddress(subscriber: OnNextSubscriber<in Address>) {
        val storeId = store?.id ?: return
        // Same as above: with no store loaded, the subscriber is never called.
        addressRepository.getAddress(storeId).observeOnce { AddressObserver<Address>(subscriber).onChanged(it) }
    }

    fun checkAddress(subscriber: OnNextSubscriber<Boolean>) {
        loadAddress(HasAddressSubscriber(subscriber))
    }

    /** The address picked for this store (or takeout); saving it also gives it to the cart. */
    fun setAddress(address: Address?) {
        val storeId = store?.id ?: return
        // A null address is ignored, and the save callback does nothing.
        address ?: return
        addressRepository.saveAddress(address, storeId) {}
    }

    override fun onDestroy() {
        // Both requests are cancelled before the base class clears the view and the queue.
        storeSubscription?.unsubscribe()
        categoriesSubscription?.unsubscribe()
        super.onDestroy()
    }
}
