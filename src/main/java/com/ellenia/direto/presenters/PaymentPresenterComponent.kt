/*
 * Submits an online-payment order and handles the server's reply. finishOrder fills a shared
 * PaymentOrder with card and wallet data and waits until store, user, address and cart are loaded.
 * It then recomputes totals, builds the order map through the cart repository and sends it to the
 * web service, whose response goes to the caller's subscriber. onGotFinishOrderResponse sends a
 * failed response to the matching CheckoutMakerInterface dialog; on success it saves the order
 * locally, clears the cart, registers the push token, logs the purchase and opens the done screen.
 * The totals, fee and discount fields are set only by updateTotals, so success handling records
 * real amounts only after finishOrder has run on this instance.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.Html
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.formatCalendar
import com.ellenia.direto.interfaces.CheckoutMakerInterface
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.model.wrapper.SimplestResponse
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.CartUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R
import com.google.firebase.iid.FirebaseInstanceId
import rx.Subscriber
import java.util.ArrayList
import java.util.Calendar

class PaymentPresenterComponent(
    private val addressLiveData: CachedLiveData<Address>,
    private val analytics: Analytics
) {

    /**
     * Assigned by the observers in whenModelsAreLoaded and null until the matching LiveData emits.
     */
    var user: User? = null
    var address: Address? = null
    var store: Store? = null
    var cartWithItems: CartWithItems? = null
    /**
     * Written only by updateTotals; until finishOrder's loaded callback runs, saveOrder and
     * logPurchase read 0.0 from these three fields.
     */
    private var totalPrice: Double = 0.0
    private var deliveryFee: Double = 0.0
    private var discount: Double = 0.0

    /**
     * Configured by finishOrder and serialized again by saveOrder through toRequestMap, so the
     * stored order carries the same type and card settings that were submitted.
     */
    private val paymentOrder =  PaymentOrder()

    private val application = DeliveryApplication.getInstance()

    fun onGotFinishOrderResponse(
        owner: LifecycleOwner,
        cmi: CheckoutMakerInterface,
        response: SubmitOrderResponse,
        data: OnlinePaymentFormData
    ) {
        // Failure cases are checked in a fixed order: missing user info, then missing billing
        // address, then a server message, and a generic error last.
        if (response.statusType != BaseResponse.Status.Success) {
            val message = response.message
            if (SubmitOrderResponse.INCOMPLETE_USER_INFO == response.code) {
                // Passes the server's list of missing fields when present; a null data or null
                // fields both fall back to an empty list.
                if (response.data != null) response.data?.fields?.let {
                    cmi.showFillAdditionalUserInfoDialog(ArrayList(it))
                } ?: cmi.showFillAdditionalUserInfoDialog(listOf()) else cmi.showFillAdditionalUserInfoDialog(listOf())
            } else if (SubmitOrderResponse.CODE_NEED_BILLING_ADDRESS == response.code) {
                cmi.showBillingAddressNeededDialog(data)
            } else if (message != null && message.isNotEmpty()) {
                // The message is rendered as HTML; pickup defaults to false and offline payment to
                // true when the cart or store is not loaded.
                cmi.showDialogError(
                    Html.fromHtml(response.message),
                    cartWithItems?.cart?.address?.isPickup() ?: false,
                    store?.offlinePaymentAvailable ?: true
                )
            } else {
                cmi.showSnackBar(application.getString(R.string.generic_error))
            }
        } else {
            // saveOrder reads the cart's subtotal and items, so it runs before the cart is cleared
            // below.
            saveOrder(response)

            whenModelsAreLoaded(owner) {
                clearCart()
            }
            registerPushToken()

            analytics.logPurchase(totalPrice, cartWithItems?.cart?.voucher?.code)

            // An order id of 0 is passed on when the response carries no order.
            val orderId = response.data?.order?.id ?: 0
            cmi.onShowCheckoutDone(orderId)
        }
    }

    private fun saveOrder(response: SubmitOrderResponse) {
        val appPreferences = AppPreferences.getInstance()
        // Falls back to 0 when no store id was stored in preferences.
        val storeId = appPreferences.getLong("store_id", 0L)

        // A null or zero scheduledTime means an immediate order; a positive value in milliseconds
        // sets the Scheduled status and becomes a Calendar that is formatted into scheduledAt.
        val isScheduled = (cartWithItems?.cart?.scheduledTime ?: 0) > 0

        val scheduledDate =
            (cartWithItems?.cart?.scheduledTime ?: 0L).takeIf { it > 0 }?.let { date ->
                Calendar.getInstance().also { it.timeInMillis = date }
            }

        orderRepository.save(Order(
            id = response.data?.order?.id,
            status = if (isScheduled) Order.StatusType.Scheduled.value else Order.StatusType.Waiting.value,
            storeId = storeId,
            createdAt = Calendar.getInstance().formatCalendar(),
            subtotal = cartWithItems?.getSubtotal(),
            deliveryFee = deliveryFee,
            discount = discount,
            total = totalPrice,
            notes = response.data?.order?.invoice?.note,
            deliveryReference = cartWithItems?.cart?.notes,
            scheduledAt = scheduledDate?.formatCalendar(),
            requestMap = paymentOrder.toRequestMap(),
            address = response.data?.order?.address,
            items = cartWithItems?.getItems())
        )
    }

    private fun registerPushToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        // The stored token is replaced only by a non-empty Firebase token; otherwise the earlier
        // stored token is still registered, and an empty one skips registration.
        val token = instanceId.token

        if (token != null && token.isNotEmpty()) {
            val appPreferences = AppPreferences.getInstance()
            appPreferences.putString("pushToken", token)
        }

        val appPreferences = AppPreferences.getInstance()
        val pushToken = appPreferences.getString("pushToken", "")

        if (pushToken.isNotEmpty()) {
            DeliveryApplication.getInstance().registerPushToken(pushToken, object : OnNextSubscriber<SimplestResponse>() {
                // The registration response is ignored.
                override fun onNext(o: SimplestResponse) {
                }
            })
        }
    }

    // Waits for store, user, address and cart in turn, then runs f once; the models stay updated
    fun whenModelsAreLoaded(owner: LifecycleOwner, f: () -> Unit) {
            // Each call has its own flag, so f runs once while later emissions keep updating the
            // fields.
            var done = false
            storeLiveData.observe(owner, Observer<Store> {
                // Null store emissions are skipped, whereas user, address and cart are assigned
                // even when null.
                it?.let {
                    store = it

                    userLiveData.observe(owner, Observer<User> {
                        user = it

                        addressLiveData.observe(owner, Observer<Address> {
                            address = it

                            cartLiveData.observe(owner, Observer<CartWithItems> {
                                cartWithItems = it

                                if (!done) { done = true; f() }
                            })
                         })
                     })
                }
            })
    }

    /**
     * The returned LiveData gets a single value once the models load; store!! holds because null
     * stores never reach the callback.
     */
    fun getTotals(owner: LifecycleOwner): LiveData<Map<String, Double?>> {
        return MutableLiveData<Map<String, Double?>>().apply {
            whenModelsAreLoaded(owner) {
                value = CartUtil.calculateCartTotals(
                    cartWithItems?.cart,
                    address,
                    store!!,
                    false)
            }
        }
    }

    fun finishOrder(owner: LifecycleOwner, data: OnlinePaymentFormData, subscriber: Subscriber<in SubmitOrderResponse>) {
        paymentOrder.setType("online")
        paymentOrder.setCard(data.card)
        // The save-card flag is sent as 1 or 0 only when the form provides it.
        data.should_save_card?.let {
            paymentOrder.setSaveCard(if (it) 1 else 0)
        }
        paymentOrder.setGooglePayToken(data.google_pay_raw_token)

        whenModelsAreLoaded(owner) {
            // Totals are recomputed from the freshly loaded cart before they are passed into the
            // order map.
            updateTotals()

            cartRepository.getOrderMap(
                store!!.id,
                totalPrice,
                discount,
                deliveryFee,
                paymentOrder,
                MutableLiveData<Map<String, Any>>()).observe(owner, Observer<Map<String, Any>?> {
                // Submits only while the owner is at least STARTED; it!! requires the repository
                // to emit a non-null map.
                if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    submitOrder(it!!, subscriber)
                }
            })
        }
    }

    /**
     * Repositories and their LiveData are created on first access, not when the component is
     * built.
     */
    private val userRepositoryLazy = lazy { UserRepository.getInstance() }
    private val userRepository by userRepositoryLazy

    private val userLiveDataLazy = lazy { CachedLiveData(userRepository.getUser()) }
    private val userLiveData by userLiveDataLazy

    private val cartRepositoryLazy = lazy { CartRepository.getInstance() }
    private val cartRepository by cartRepositoryLazy

    /**
     * The cart and store queries use the lastUpdated value read when each is first accessed.
     */
    private val cartLiveDataLazy = lazy { CachedLiveData(cartRepository.getCartWithItems(AppSettings.default.lastUpdated)) }
    private val cartLiveData by cartLiveDataLazy

    private val storeRepositoryLazy = lazy { StoreRepository.getInstance() }
    private val storeRepository by storeRepositoryLazy

    private val orderRepositoryLazy = lazy { OrderRepository.getInstance() }
    private val orderRepository by orderRepositoryLazy

    private val storeLiveDataLazy = lazy { CachedLiveData(storeRepository.getStore(AppSettings.default.lastUpdated)) }
    val storeLiveData by storeLiveDataLazy

    private fun updateTotals() {
        val totals = CartUtil.calculateCartTotals(
            cartWithItems?.cart,
            address, 
            store!!,
            false
        )

        totalPrice = totals["total"] ?: 0.0
        deliveryFee = totals["delivery_fee"] ?: 0.0

        // A positive voucher discount takes priority over the loyalty discount. For example,
        // voucher 5.0 with loyalty 3.0 gives 5.0, and voucher 0.0 with loyalty 3.0 gives 3.0.
        discount = if ((totals["voucher_discount"] ?: 0.0) > 0) {
            totals["voucher_discount"] ?: 0.0
        } else {
            totals["loyalty_discount"] ?: 0.0
        }
    }

    /**
     * Needs AppSettings.default.store to be non-null. The schedulers from DefaultSchedulers are
     * applied before the subscriber, which finishOrder passes in, is cast back to a
     * SubmitOrderResponse subscriber.
     */
    private fun submitOrder(map: Map<String, Any>, subscriber: Subscriber<*>) {
        DeliveryApplication.getInstance().webservices.submitOrder(
            AppSettings.default.brand,
            AppSettings.default.store!!,
            userRepository.getAuthToken(),
            map
        ).compose(DefaultSchedulers.create())
            .subscribe(subscriber as Subscriber<in SubmitOrderResponse>)
    }

    private fun clearCart() {
        // Uses store id 0 when no store has been loaded.
        cartRepository.clearCart(store?.id ?: 0)
    }
}
