/*
 * Drives a checkout screen where the user picks a payment method, sees totals and submits the
 * order. When the store LiveData emits a store, the presenter starts watching the address, then
 * fetches the payment methods or reuses a cached copy. onGotResponse sorts the methods, hands them
 * to the view's adapter and records which ones need change. onSelectPaymentMethod and
 * onCalculateTotal keep paymentOrder and the money fields up to date. onFinishOrder validates,
 * reads the note, fetches the invoice and calls sendOrder, whose response is saved locally before
 * the cart is cleared. onDestroy cancels subscriptions and resets selection and paymentOrder.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.view.View

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.formatCalendar
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.model.PaymentMethod
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.PaymentMethodsResponse
import com.ellenia.direto.model.wrapper.SimplestResponse
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CartUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.toshiroSushi.R
import com.google.firebase.iid.FirebaseInstanceId

import java.util.Calendar
import javax.inject.Inject

import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.Subscriber
import rx.Subscription

import timber.log.Timber

class PaymentMethodsPresenter : SimplePresenter<PaymentMethodsFragment>() {

    private val mCartRepository by lazy {
        CartRepository()
    }

    internal val mUserRepository by lazy {
        UserRepository()
    }

    private val orderRepository by lazy {
        OrderRepository()
    }

    internal val invoiceRepository by lazy {
        InvoiceRepository()
    }

    @Inject
    lateinit var mAddressRepository: AddressRepository

    @Inject
    lateinit var component: PaymentPresenterComponent

    // Subscripitions

    private var paymentMethodsSubscription: Subscription? = null

    /**
     * Kept so onDestroy can unsubscribe an in-flight order submission.
     */
    internal var orderSubscription: Subscription? = null

    // Models or its wrappers

    private var paymentMethodsResponse: PaymentMethodsResponse? = null

    internal var cartWithItems: CartWithItems? = null

    /**
     * Set only from the order id in a successful submit response, and then used as the id of the
     * locally saved Order.
     */
    private var orderId: Long? = null

    /**
     * Copied from the view inside onFinishOrder just before the invoice is fetched. It goes into
     * both the submission and the saved Order.
     */
    private var note: String? = null

    private var paymentMethods: List<PaymentMethod>? = null

    internal var deliveryFee: Double = 0.0

    /**
     * Change flag of the most recently selected method. It is passed to
     * CartUtil.calculateCartTotals, so picking a method can change the computed totals.
     */
    private var needsChange: Boolean = false

    /**
     * Filled by onGotResponse with method id to changeNeeded. An id that is not in the map reads
     * as null, so onFinishOrder treats it as not needing change and skips the change check.
     */
    private val changeNeededByMethodId = ArrayMap<Long, Boolean>()

    // Values

    var paymentOrder: PaymentOrder = PaymentOrder()
        /**
         * Only the presenter can replace it, and onDestroy swaps in a fresh instance so no
         * selection outlives the screen.
         */
        private set

    /**
     * Full charged amount from the last onCalculateTotal. It is checked against the requested
     * change and saved as chargedValue.
     */
    internal var total: Double? = 0.0

    /**
     * Saved as the Order's total, while total itself becomes chargedValue.
     */
    private var totalWithDiscount: Double? = 0.0

    internal var discountTotal: Double? = 0.0

    internal var invoiceDocument: String? = null

    /**
     * Injection must come first because component and mAddressRepository are lateinit and are used
     * by the observers registered below.
     */
    override fun onCreate(bundle: Bundle?) {
        val application = DeliveryApplication.getInstance()
        application.getAppComponent().inject(this)
        super.onCreate(bundle)

        // Observers

        mCartRepository.getCartWithItems(AppSettings.default.lastUpdated).observe(this, Observer<CartWithItems> { cartWithItems ->
            withView { view -> view.setCartWithItems(cartWithItems) }
        })
        // A null store is ignored. Each non-null emission re-registers the address observer and
        // reloads methods, but after the first good response the cached copy is reused.
        component.storeLiveData.observe(this, Observer<Store> { store ->
            if (store != null) {
                component.store = store
                setupAddressListener(store)
                loadPaymentMethods()
            }
        })
        // onCalculateTotal dereferences component.store with !!, so totals are computed only
        // through this callback or after the store has arrived.
        component.whenModelsAreLoaded(this) {
            onCalculateTotal()
        }
    }

    /**
     * Totals are recalculated after needsChange is updated so the new method's flag is included.
     */
    fun onSelectPaymentMethod(id: Long?, name: String?, changeNeeded: Boolean) {
        // Update UI
        withView { view -> view.selectPaymentMethod(id) }

        // Update local value
        paymentOrder.id = id
        paymentOrder.name = name
        needsChange = changeNeeded

        // Update costs since the payment method has an price component
        onCalculateTotal()

        if (changeNeeded) {
            withView(ShowChangeInputAction)
        } else {
            // Zeroing requiredChange stops a change amount typed for an earlier method from being
            // submitted with a method that takes none.
            paymentOrder.requiredChange = 0.0
            withView(HideChangeInputAction)
        }
    }

    /**
     * Only records the flag and updates the view. onFinishOrder then skips change validation when
     * it is true.
     */
    fun onToggleNoChangeNeed(checked: Boolean) {
        paymentOrder.noNeedChange = checked

        withView(ToggleNoChangeNeededAction(checked))
    }

    /**
     * The change check runs only if a method is selected, so at most one message is shown.
     * Submission waits for models to load, then for the invoice.
     */
    fun onFinishOrder() {
        var isValid = true

        // Check if an payment method is selected
        if (!ValidationUtil.isValidPaymentOrder(paymentOrder)) {
            withView { view ->
                view.showMessage(app.getString(R.string.should_select_payment_method))
            }

            isValid = false
        }

        // Check with the payment method needs change value
        val isChangeNeeded = changeNeededByMethodId[paymentOrder.id] == true
        if (isValid && isChangeNeeded && !ValidationUtil.isValidChange(total, paymentOrder.requiredChange)
                && paymentOrder.noNeedChange != true) {
            withView { view ->
                view.showMessage(app.getString(R.string.invalid_change))
            }

            isValid = false
        }

        if (isValid) {
            // Process order
            withView(ProcessOrderAction)

            component.whenModelsAreLoaded(this) {
                // If no view is attached, note keeps its previous value.
                withView { view -> note = view.note }
                invoiceRepository.getInvoice().observeOnce { invoice ->
                    sendOrder(invoice)
                }
            }
        }
    }

    /**
     * Missing map keys count as 0.0. For example, total 60, total_with_discount 45 and
     * delivery_fee 5 give discountTotal 10.
     */
    internal fun onCalculateTotal() {
        // Calculate costs
        val calculated = CartUtil.calculateCartTotals(component.cartWithItems?.cart,
                component.address, component.store!!, needsChange)
        val total = calculated["total"]?.toDouble() ?: 0.0
        // The view gets the new total before the presenter's own fields are updated.
        withView(CalculateTotalAction(total))
        this.total = total
        totalWithDiscount = calculated["total_with_discount"]?.toDouble() ?: 0.0
        deliveryFee = calculated["delivery_fee"]?.toDouble() ?: 0.0
        // Whatever the total exceeds the discounted total plus the delivery fee
        discountTotal = total - totalWithDiscount!! - deliveryFee
    }

    /**
     * Clearing isSelected also affects the objects inside the cached paymentMethodsResponse,
     * because toMutableList copies the list but not its elements. A later reuse of the cache
     * therefore starts with nothing selected.
     */
    override fun onDestroy() {
        if (paymentMethodsSubscription != null) {
            paymentMethodsSubscription!!.unsubscribe()
            paymentMethodsSubscription = null
        }

        if (orderSubscription != null) {
            orderSubscription!!.unsubscribe()
            orderSubscription = null
        }

        if (paymentMethods != null) {
            for (method in paymentMethods!!) {
                method.isSelected = false
            }
            paymentMethods = null
        }

        paymentOrder = PaymentOrder()

        super.onDestroy()
    }

    /**
     * The cache is set only in onGotResponse when payment_forms is present, so an empty or failed
     * response triggers a new request on the next call.
     */
    internal fun loadPaymentMethods() {
        if (paymentMethodsResponse == null) {
            withView { view -> view.showLoading() }

            // Needs a store with a non-null encodedName, which is why this runs only from the
            // store observer or a retry.
            paymentMethodsSubscription = DeliveryApplication.getInstance().webservices.paymentMethods(AppSettings.default.brand,
                    component.store!!.encodedName!!)
                    .compose(DefaultSchedulers.create())
                    .subscribe(LoadPaymentMethodsSubscriber(this))
        } else {
            onGotResponse(paymentMethodsResponse!!)
        }
    }

    // Process order

    internal fun setupAddressListener(store: Store) {
        // Keeps component.address current; totals and the submitted order both read it.
        mAddressRepository.getAddress(store.id)
                .observe(this, Observer { address ->
                    component.address = address
                })
    }

    internal fun sendOrder(invoice: Invoice?) {
        // The cart is read once more at submit time and stored, and the success handler uses it
        // for scheduledAt and cartNote.
        mCartRepository.getCartWithItems(AppSettings.default.lastUpdated).observeOnce { cartWithItems ->
            this.cartWithItems = cartWithItems
            orderSubscription = mUserRepository.submitOrder(cartWithItems, component.address, paymentOrder, note, invoice)
                    .compose(DefaultSchedulers.create())
                    .subscribe(object : OnNextSubscriber<Any>() {
                        override fun onNext(o: Any) {
                            // Any emitted value that is not a SubmitOrderResponse throws
                            // ClassCastException here.
                            onGotFinishOrderResponse(o as SubmitOrderResponse)
                        }

                        override fun onCompleted() {
                            withView(PaymentMethodsPresenterSendOrderOnCompletedAction)
                        }

                        override fun onError(e: Throwable) {
                            withView(PaymentMethodsPresenterSendOrderOnErrorAction)
                            // Two view actions are sent on error, the second carrying the
                            // presenter.
                            withView(GotFinishOrderErrorAction(this@PaymentMethodsPresenter))
                        }
                    })
        }
    }

    internal fun onGotFinishOrderResponse(response: SubmitOrderResponse) {
        val responseStatus = response.statusType
        return if (responseStatus === BaseResponse.Status.Success) {

            val responseData = response.data!!
            this.orderId = responseData.order!!.id

            // Falls back to store id 0 when no preference is saved.
            val storeId = AppPreferences.getInstance().getLong("store_id", 0L)
            // isScheduled comes from the component's cart, while scheduledAt comes from the cart
            // fetched in sendOrder. A timestamp of 0 gives status Waiting and a null scheduledAt.
            val scheduledTime = component.cartWithItems?.cart?.scheduledTimestamp ?: 0L

            val isScheduled = scheduledTime > 0

            var scheduledTo: Calendar? = Calendar.getInstance()
            val scheduleDate = cartWithItems?.cart?.scheduledTimestamp ?: 0L
            if (scheduleDate > 0L) {
                scheduledTo!!.timeInMillis = scheduleDate
            } else {
                scheduledTo = null
            }
            val statusType = if (isScheduled) Order.StatusType.Scheduled else Order.StatusType.Waiting

            orderRepository.save(
                    Order(
                            id = orderId,
                            status = statusType.value,
                            storeId = storeId,
                            createdAt = Calendar.getInstance().formatCalendar(),
                            total = totalWithDiscount,
                            deliveryFee = deliveryFee,
                            discount = discountTotal,
                            chargedValue = total,
                            notes = note,
                            cartNote = cartWithItems?.cart?.note,
                            scheduledAt = scheduledTo?.formatCalendar(),
                            payment = paymentOrder.name,
                            address = component.address,
                            items = component.cartWithItems?.getItems()
                    )
            )

            // A non-empty fresh token replaces the saved one. Registration then uses whatever
            // token is saved, even one stored on an earlier run.
            val pushToken = FirebaseInstanceId.getInstance().token
            if (pushToken?.isNotEmpty() == true) {
                AppPreferences.getInstance().putString("pushToken", pushToken)
            }

            // Handling it if push is refreshed, or doing it after push token generated
            val savedPushToken = AppPreferences.getInstance().getString("pushToken", "")
            if (savedPushToken.isNotEmpty()) {
                DeliveryApplication.getInstance().registerPushToken(savedPushToken, object : OnNextSubscriber<SimplestResponse>() {
                    override fun onNext(o: SimplestResponse) {
                        // The registration result is not needed here
                    }
                })
            }

            // The cart is cleared only after the order has been saved locally and the push token
            // handled.
            mCartRepository.clearCart(AppPreferences.getInstance().getLong("store_id", 0L) ?: 0L)

            withView(GotFinishOrderSuccessAction(response))
        } else {
            val errorMessage = response.message
            // Incomplete user info takes priority. After that, a server message is shown, and only
            // when that is missing or empty is the generic error used.
            if (SubmitOrderResponse.INCOMPLETE_USER_INFO == response.code) {
                if (response.data != null && response.data!!.fields != null) {
                    withView(GotFinishOrderFieldsAction(response))
                } else {
                    withView(GotFinishOrderEmptyFieldsAction)
                }
            } else if (errorMessage != null && !errorMessage.isEmpty()) {
                withView { view -> view.showMessage(response.message!!) }
            } else {
                withView { view -> view.showMessage(app.getString(R.string.app_error)) }
            }
        }
    }

    // Presenter state

    internal fun onGotResponse(response: PaymentMethodsResponse?) {
        // A response with no payment_forms is not cached, so the next loadPaymentMethods fetches
        // again.
        if (response?.data?.payment_forms == null) {
            Timber.e(Throwable(), "Got no payment methods from webservice")
            withView { view -> view.showMessage(app.getString(R.string.svc_error)) }
        } else {
            paymentMethodsResponse = response

            val paymentMethods = response?.data?.payment_forms?.toMutableList() ?: return
            // Sorting by Boolean puts false before true, so a store with changeValue above 0 lists
            // methods needing change first and other stores list them last. The stable sort keeps
            // server order within each group.
            val needsChange = (component.store?.settings?.changeValue ?: 0.0) > 0.0
            if (needsChange) {
                if (paymentMethods.size > 1)
                    paymentMethods.sortByDescending { it.changeNeeded }
            } else {
                if (paymentMethods.size > 1)
                    paymentMethods.sortBy { it.changeNeeded }
            }

            this.paymentMethods = paymentMethods

            withView { fragment ->
                val methods = this@PaymentMethodsPresenter.paymentMethods!!
                val changeValue = component.store?.settings?.changeValue ?: 0.0
                // changeValue is set on the adapter before the list so rows built from the list
                // can use it.
                fragment.adapter?.changeValue = changeValue
                fragment.adapter?.setPaymentMethods(methods)
            }

            // With no scheduler applied, emission runs synchronously here. A duplicate id keeps
            // the flag of the last method with that id.
            Observable.from(paymentMethods).subscribe(object : OnNextSubscriber<Any>() {
                override fun onNext(o: Any) {
                    val method = o as PaymentMethod
                    changeNeededByMethodId.put(method.id.toLong(), method.changeNeeded)
                }
            })
        }
    }

    // Observables and subscribers

    internal class LoadPaymentMethodsSubscriber(val presenter: PaymentMethodsPresenter)
        : Subscriber<PaymentMethodsResponse>() {

        override fun onCompleted() {
        }

        /**
         * Errors other than HttpException, such as a lost connection, show svc_error, while HTTP
         * errors show app_error. Both offer a retry.
         */
        override fun onError(throwable: Throwable) {
            // Possible exception paths:
            // 1) Api problem (wrong parameter)
            // 2) No internet connection
            val errorMessage: String?
            if (throwable !is HttpException)
                errorMessage = presenter.app.getString(R.string.svc_error)
            else
                errorMessage = presenter.app.getString(R.string.app_error)

            presenter.withView { view ->
                view.showRetrySnackMessage(
                        errorMessage!!,
                        LoadErrorHandler(this@LoadPaymentMethodsSubscriber)
                )
            }

            Timber.e(throwable, "errorMessage")
        }

        /**
         * Responses arriving after onDestroy unsubscribes are dropped.
         */
        override fun onNext(response: PaymentMethodsResponse?) {
            if (!isUnsubscribed) {
                presenter.onGotResponse(response)
            }
        }
    }

    /**
     * A retry tap waits 2000 ms before reloading, reaching the presenter through the subscriber it
     * wraps.
     */
    private class LoadErrorHandler(val outer: LoadPaymentMethodsSubscriber) : View.OnClickListener {

        override fun onClick(v: View) {
            v.postDelayed(LoadPaymentMethodsErrorRunnable(this), 2000L)
        }
    }

    private class LoadPaymentMethodsErrorRunnable(private val outer: LoadErrorHandler) : Runnable {

        override fun run() {
            // Goes through the normal load path, so a cached response is used if one exists.
            outer.outer.presenter.loadPaymentMethods()
        }
    }
}
