/*
 * Drives the cart review before payment. onCreate starts watching the store looked up by
 * AppSettings.default.lastUpdated, and the user. setupAddressObserver and setupCartObserver bind
 * the address and cart of a given store id. The store setter feeds storeSubject, and
 * addressSubject and cartSubject are public, so the when...Loaded helpers run a step as soon as a
 * model is known. Totals and the fee are recomputed from the cart, store settings and address.
 * Promotion changes are written into the stored cart in the background under CartRepository.lock.
 * Many steps are delegated to small action and observer classes that call back into this
 * presenter's public members.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.executeOnBackground
import com.ellenia.direto.extensions.toCurrency
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.interfaces.presenters.ReviewOrderPresenterInterface
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.entity.UserLoyalty
import com.ellenia.direto.model.entity.Voucher
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.DropOffResponse
import com.ellenia.direto.model.wrapper.UpsellItemsResponse
import com.ellenia.direto.model.wrapper.UserHasMemberGetMemberResponse
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.BusinessHourRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UpsellItemRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.DateHelper
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.ScheduleOrderUtil
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

/**
 * The cart review before payment (ReviewOrderFragment). It follows the store, the user, the
 * store's delivery address and its cart; shows the order, totals, delivery fee, free-delivery
 * progress, schedule option, upsell items and business hours; keeps at most one promotion
 * (voucher, loyalty reward or member-get-member) applied to the cart; and checks the address and
 * its fee before opening the payment methods.
 */
class ReviewOrderPresenter : SimplePresenter<ReviewOrderFragment>(), ReviewOrderPresenterInterface {

    /**
     * These five are lateinit: reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addressRepository: AddressRepository
    lateinit var businessHourRepository: BusinessHourRepository
    lateinit var upsellItemRepository: UpsellItemRepository
    lateinit var webservices: Webservices
    lateinit var appPreferences: AppPreferences

    /**
     * Created on first use rather than injected, like the three repositories below.
     */
    val cartRepository: CartRepository by lazy { CartRepository() }
    private val storeRepository: StoreRepository by lazy { StoreRepository() }
    private val userRepository: UserRepository by lazy { UserRepository() }
    private val invoiceRepository: InvoiceRepository by lazy { InvoiceRepository() }

    /**
     * A BehaviorSubject replays its latest value to new subscribers, so a waiter runs at once if
     * the model is already known, or on its first arrival.
     */
    private val storeSubject = BehaviorSubject.create<Store>()
    /**
     * Typed Address? so that a null can be emitted and "no address" still counts as loaded for
     * whenModelsAreLoaded.
     */
    val addressSubject: BehaviorSubject<Address?> = BehaviorSubject.create()
    var cartSubject: BehaviorSubject<CartWithItems> = BehaviorSubject.create()

    /**
     * Setting null updates the field but emits nothing, so waiters keep waiting for a real store.
     */
    var store: Store? = null
        set(value) {
            field = value
            value?.let { storeSubject.onNext(it) }
        }
    var address: Address? = null
    var cart: CartWithItems? = null
    private var user: User? = null

    /**
     * Released in onDestroy.
     */
    var pendingSubscription: Subscription? = null
    var showFeeDetails = false
    var isLoading = false
    var isGuestUser = false
    var loyaltyRequested = false
    var justLoggedIn = false
    var freeDelivery = false

    var voucherCodeResponse: VoucherCodeResponse? = null
    var loyaltyResponse: UserLoyaltyResponse? = null
    var memberGetMemberResponse: UserHasMemberGetMemberResponse? = null

    /**
     * Kept so that a later setup can remove the old observers before binding another store's
     * LiveData. Without this, observers for an earlier store id would keep firing.
     */
    private var addressLiveData: LiveData<Address>? = null
    private var cartLiveData: LiveData<CartWithItems>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)

        // The store is looked up by AppSettings.default.lastUpdated.
        storeRepository.getStore(AppSettings.default.lastUpdated).observe(this, StoreObserver<Store>(this))
        userRepository.getUser().observe(this, UserObserver<User>(this))
    }

    // region Models

    fun setupAddressObserver(storeId: Long) {
        addressLiveData?.removeObservers(this)
        addressLiveData = addressRepository.getAddress(storeId).also {
            it.observe(this, ReviewAddressObserver(this))
        }
    }

    fun setupCartObserver(storeId: Long) {
        cartLiveData?.removeObservers(this)
        // The cart loader shows before the new LiveData delivers anything.
        withView { it.showCartLoading() }
        cartLiveData = cartRepository.getCartWithItems(storeId).also {
            it.observe(this, ReviewCartObserver(this, storeId))
        }
    }

    /** After the payment screen: the address (and its fee) may have changed there. */
    fun observeAddress() {
        store?.let { setupAddressObserver(it.id) }
    }

    fun whenStoreIsLoaded(function: () -> Unit) {
        // first() takes a single value, so the function runs once, and immediately if a store was
        // already set.
        storeSubject.first().subscribe { function() }
    }

    fun whenAddressIsLoaded(function: () -> Unit) {
        addressSubject.first().subscribe { function() }
    }

    fun whenCartIsLoaded(function: () -> Unit) {
        cartSubject.first().subscribe { function() }
    }

    /** Store, cart and address all known. */
    fun whenModelsAreLoaded(function: () -> Unit) {
        // combineLatest emits only after all three subjects have a value, and first() makes the
        // function run once. For example, with the store and cart known but no address emitted
        // yet, it waits.
        Observable.combineLatest(storeSubject, cartSubject, addressSubject) { _, _, _ -> Unit }
                .first().subscribe { function() }
    }

    fun setUser(user: User?) {
        // True only on the change from no user to a user while a store is known. A later call with
        // the same user resets it to false.
        justLoggedIn = this.user == null && user != null && store != null
        this.user = user
    }

    fun onGotCart(cartWithItems: CartWithItems) {
        // One line per item, e.g. "2x Salmon combo"; empty for an empty cart.
        val orderInfo = StringBuilder()
        // Entries with a null item are skipped. A null amount prints as 1 and a null name as
        // empty, so amount 2 with name null gives "2x ".
        cartWithItems.items.orEmpty().mapNotNull { it.item }.forEach {
            if (orderInfo.isNotEmpty()) orderInfo.append('\n')
            orderInfo.append(it.amount ?: 1).append("x ").append(it.name ?: "")
        }
        whenStoreIsLoaded(GotCartAction(this, cartWithItems.items.orEmpty(), cartWithItems, orderInfo))
    }

    fun refreshInvoice() {
        val store = store ?: return
        // The invoice is rebuilt from the fragment's current one for this store.
        withView { it.setInvoice(invoiceRepository.build(it.mInvoice, store)) }
    }

    /** The CPF/CNPJ typed for the invoice, kept for the order; a blank one takes it off. */
    fun saveInvoiceDocument(document: String) {
        // Only digits are kept, so "123.456.789-00" becomes "12345678900". A blank or
        // punctuation-only entry leaves no digits, so isRegisteredInvoice is false.
        val digits = document.filter { it.isDigit() }
        val invoice = Invoice(id = 1, isRegisteredInvoice = digits.isNotEmpty(), registeredDocument = digits)
        invoiceRepository.save(invoice)
        withView { it.mInvoice = invoice }
    }

    /** The notes typed for the order, kept in the cart the order is made from. */
    fun saveNotes(notes: String) {
        val store = store ?: return
        // The store id is passed as the cart id.
        updateCart(store.id, null) { it.notes = notes }
    }

    fun setOnlinePaymentEnabled(enabled: Boolean?) {
        // A null flag counts as disabled.
        withView { it.mShowOnlinePaymentOption = enabled == true }
    }

    fun requestBusinessHours(encodedName: String?) {
        // A null encoded name is sent as an empty string.
        businessHourRepository.fetchBusinessHours(encodedName ?: "").observe(this, ReviewBusinessHoursObserver(this))
    }

    /** Items the store suggests for this cart; the last answer is kept for the same items. */
    fun requestUpsellItems(cartWithItems: CartWithItems) {
        val store = store ?: return
        val ids = cartWithItems.items.orEmpty().mapNotNull { it.item?.id?.toString() }
        val last = upsellItemRepository.resultLiveData.value
        // The stored result is reused only when the item id list is equal in both content and
        // order and the last result was a Success. For example, ids [3, 7] followed by [7, 3]
        // makes a new request.
        if (ids == upsellItemRepository.selectedIds && last is UpsellItemRepository.Result.Success) {
            withView { it.showUpsellItems(last.data) }
            return
        }
        // Recorded when the request is sent, not when it succeeds.
        upsellItemRepository.selectedIds = ids
        webservices.upsellItems(AppSettings.default.brand, store.encodedName ?: "", ids)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<UpsellItemsResponse>() {
                    override fun onNext(response: UpsellItemsResponse) {
                        val items = response.data?.items.orEmpty()
                        // The fetch time and result are kept in the repository for the reuse check
                        // above.
                        upsellItemRepository.lastFetchTime = System.currentTimeMillis()
                        upsellItemRepository.resultLiveData.value = UpsellItemRepository.Result.Success(items)
                        withView { it.showUpsellItems(items) }
                    }
                })
    }

    /** The drop-off (a cart handed over from elsewhere) named in the screen's arguments. */
    fun loadDropoff(dropoffId: Long?) {
        // A null id loads nothing.
        dropoffId ?: return
        webservices.getCartDropOffById(id = dropoffId)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<DropOffResponse>() {
                    override fun onNext(response: DropOffResponse) {
                    }

                    override fun onError(e: Throwable) {
                        // A failure is handed to the view through LoadDropoffErrorAction.
                        withView(LoadDropoffErrorAction(this@ReviewOrderPresenter, e))
                    }
                })
    }

    // endregion

    // region Address and delivery fee

    fun saveAddress(address: Address) {
        SaveAddressAction(this, address).invoke()
    }

    /** Asks the server for the fee of a saved address that has none yet. */
    fun updateDeliveryFee(address: Address) {
        val store = store ?: return
        // The address is sent under the key "address", with an empty string and false as the other
        // two arguments. Success goes to DeliveryFeeUpdateAction and failure to
        // DeliveryFeeErrorHandler.
        webservices.setAddress(AppSettings.default.brand, store.encodedName ?: "", "", false, address.toMap("address"))
                .compose(DefaultSchedulers.create())
                .subscribe(DeliveryFeeUpdateAction(this, address), DeliveryFeeErrorHandler<Throwable>(this))
    }

    fun checkAddressAndGoToPayments() {
        CheckAddressAndGoToPaymentsAction(this).invoke()
    }

    /**
     * Returns 0.0 when there is no cart.
     */
    fun getSubtotal(): Double = cart?.getSubtotal() ?: 0.0

    /** No fee for takeout, nor once the store's free-delivery minimum is reached. */
    private fun deliveryFee(): Double {
        val freeDeliveryMinimum = store?.settings?.freeDeliveryMinimum ?: 0.0
        // For example, a minimum of 50.0 with a subtotal of 60.0 gives 0.0. A minimum of 0 or a
        // missing one turns this rule off, leaving takeout as the only free case.
        if (address?.isTakeout() == true || (freeDeliveryMinimum > 0.0 && getSubtotal() >= freeDeliveryMinimum)) {
            return 0.0
        }
        // Otherwise the cart's own fee applies, or 0.0 when there is no cart.
        return cart?.getDeliveryFee() ?: 0.0
    }

    fun calculateTotal() {
        val cart = cart ?: return
        // The fee is added on top of cart.getTotal(). For example, 40.0 plus 5.0 shows 45.0;
        // without a cart nothing is shown.
        val total = cart.getTotal() + deliveryFee()
        withView { it.setTotalPrice(total) }
    }

    fun setDeliveryFeeNotes() {
        val fee = deliveryFee()
        withView {
            // Any zero fee, whether from takeout, the minimum being reached or a cart fee of 0,
            // shows the free-delivery note instead of an amount.
            if (fee == 0.0) {
                it.showFreeDelivery()
            } else {
                // Writes straight into the fragment's view. requireView throws if the view has not
                // been created.
                it.requireView().findViewById<TextView>(R.id.delivery_fee).text = fee.toCurrency()
            }
        }
    }

    fun refreshFeeDetails() {
        calculateTotal()
        setDeliveryFeeNotes()
    }

    // endregion

    // region Schedule

    /** The schedule card shows a chosen time; without one, stores that take scheduled orders offer it. */
    fun setupScheduleOption() {
        // A missing cart or timestamp counts as 0, meaning not scheduled.
        val scheduled = cart?.cart?.scheduledTimestamp ?: 0L
        when {
            scheduled > 0L -> withView(ScheduleOptionSelectedAction(DateHelper.formatDateTime(app, scheduled)))
            // Without a chosen time the card stays hidden, and the schedule option shows only if
            // the store accepts scheduled orders.
            store?.settings?.acceptScheduledOrders == true -> {
                withView(HideScheduleCardAction)
                withView(ShowHiddenScheduleAction)
            }
            else -> {
                withView(HideScheduleCardAction)
                withView(HideHiddenScheduleAction)
            }
        }
    }

    fun onChangeSchedule() {
        // A new ScheduleOrderUtil is built for each call.
        withView { ScheduleOrderUtil(it).showScheduleOrder() }
    }

    // endregion

    // region Checkout

    /**
     * The finish button: a closed store without a scheduled time, or a missing address, stops
     * here; otherwise the fragment goes on to login (if needed) and checkout.
     */
    fun onAboutToGoToPayment(paymentPreference: Int) {
        val store = store ?: return
        val scheduled = (cart?.cart?.scheduledTimestamp ?: 0L) > 0L
        // A scheduled time lets the order proceed while the store is closed. The address is
        // checked only after this.
        if (!store.isOpenForOrders() && !scheduled) {
            withView { it.showMessage(app.getString(com.ellenia.toshiroSushi.R.string.store_unavailable_now)) }
            return
        }
        if (address == null) {
            withView(ShowNeedAddressAction)
            return
        }
        // Login and checkout are left to the fragment.
        withView { it.checkLoginThenProceed() }
    }

    /** Before payment, a signed-in user of a store with a loyalty program is offered an available reward. */
    fun searchLoyalty(storeId: Long) {
        val store = store
        // With no program or no login, the flow goes straight to the address check and payments.
        if (store?.loyaltyProgram == null || !userRepository.isLoggedIn) {
            checkAddressAndGoToPayments()
            return
        }
        // Set before the request is sent.
        loyaltyRequested = true
        webservices.loyaltyProgram(AppSettings.default.brand, store.encodedName ?: "", userRepository.getAuthToken())
                .compose(DefaultSchedulers.create())
                .subscribe(LoyaltySearchSubscriber(this, storeId))
    }

    fun foundLoyaltyResponse(cartId: Long, response: UserLoyaltyResponse) {
        loyaltyResponse = response
        val loyalty = response.data
        // The reward is offered only when the request succeeded, a reward is available and it is
        // not applied yet; any other case goes on to payments. The response is kept either way for
        // onApplyLoyaltyProgram.
        if (response.statusType == BaseResponse.Status.Success && loyalty?.isRewardAvailable == true && loyalty.isApplied != true) {
            withView(FoundLoyaltyResponseAction(this, response))
        } else {
            checkAddressAndGoToPayments()
        }
    }

    fun showLoading() {
        withView { it.showLoading() }
    }

    // endregion

    // region Promotions

    fun applyVoucher(code: String) {
        whenStoreIsLoaded(ApplyVoucherAction(this, code))
    }

    override fun onValidateVoucherCode(storeId: Long, voucherCode: String, subtotal: String) {
        val itemIds = cart?.items.orEmpty().mapNotNull { it.item?.id }
        ValidateVoucherAction(this, voucherCode, subtotal, itemIds, storeId).invoke()
    }

    fun onGotVoucherResponse(cartId: Long, response: VoucherCodeResponse) {
        VoucherResponseAction(this, response, cartId).invoke()
        // Stored after VoucherResponseAction runs, so during that action the field still holds the
        // previous response.
        voucherCodeResponse = response
    }

    /** A voucher already in the cart is checked again, e.g. after login. */
    fun updateVoucher() {
        val store = store ?: return
        // With no voucher in the cart there is nothing to check.
        val code = cart?.cart?.voucher?.code ?: return
        // The subtotal is sent as a Double's string, for example "45.0".
        onValidateVoucherCode(store.id, code, getSubtotal().toString())
    }

    fun loadLoyalty(storeId: Long) {
        LoadLoyaltyAction(this, storeId).invoke()
    }

    fun loadMemberGetMember(storeId: Long) {
        val store = store ?: return
        webservices.userMemberGetMemberPrize(AppSettings.default.brand, store.encodedName ?: "", userRepository.getAuthToken())
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<UserHasMemberGetMemberResponse>() {
                    override fun onNext(response: UserHasMemberGetMemberResponse) {
                        memberGetMemberResponse = response
                        val voucher = response.data?.voucher
                        withView {
                            // The description shows only when the request succeeded, the flag is
                            // true and a voucher is present. Otherwise the button is hidden.
                            if (response.statusType == BaseResponse.Status.Success && response.data?.hasMemberGetMember == true && voucher != null) {
                                it.showMemberGetMemberDescription(voucher.description)
                            } else {
                                it.hideMemberGetMemberButton()
                            }
                        }
                    }

                    override fun onCompleted() {
                        // Runs after onNext, with the store id passed where a cart id is expected.
                        // Under the Rx contract an error ends the stream without onCompleted, so
                        // this is then not reached.
                        onPromoResponse(storeId)
                    }
                })
    }

    fun onPromoResponse(cartId: Long) {
        PromoResponseAction(this, cartId).invoke()
    }

    fun setupPromotions(storeId: Long) {
        SetupPromotionsLambda(this, storeId).invoke()
    }

    fun formatVoucherValue(voucher: Voucher?): String {
        voucher ?: return ""
        // The server's text wins; otherwise the numeric value is formatted as currency. A null
        // voucher gives an empty string.
        return voucher.valueText ?: voucher.getValue().toCurrency()
    }

    fun loyaltyPrizeText(loyalty: UserLoyalty?): String? = loyalty?.description

    override fun onApplyLoyaltyProgram(storeId: Long) {
        // Uses the reward from the latest response first, then the one already in the cart. With
        // neither, nothing happens.
        val loyalty = loyaltyResponse?.data ?: cart?.cart?.userLoyalty ?: return
        // The reward held is marked applied: the promotion step saves that same reward next.
        loyalty.isApplied = true
        saveLoyalty(storeId, loyalty)
        // A null benefit is shown as an empty string.
        withView { it.showLoyaltyApplied(loyalty.formatBenefit() ?: "", showFeeDetails) }
    }

    override fun onApplyMemberGetMember(storeId: Long) {
        // Prefers the voucher from the latest response, then the cart's. With neither, nothing
        // happens.
        val voucher = memberGetMemberResponse?.data?.voucher ?: cart?.cart?.memberGetMemberVoucher ?: return
        updateCart(storeId, null) { it.memberGetMemberVoucher = Voucher.withApplied(voucher, true) }
        withView {
            it.requireView().findViewById<RadioButton>(R.id.mgm_radio).isChecked = true
            it.setMemberGetMemberPrize(formatVoucherValue(voucher), showFeeDetails)
        }
    }

    override fun removeAppliedVoucher(storeId: Long, callback: (() -> Unit)?) {
        // Only a cart that holds a voucher is changed.
        updateCart(storeId, callback) { cart -> cart.voucher?.let { cart.voucher = Voucher.withApplied(it, false) } }
        // The held response is cleared as well, so later reads do not see the voucher as applied.
        voucherCodeResponse?.data?.getVoucher()?.applied = false
        withView {
            it.requireView().findViewById<RadioButton>(R.id.voucher_radio).isChecked = false
            HideVoucherDiscountAction(it)
        }
    }

    override fun removeAppliedLoyaltyProgram(storeId: Long, callback: (() -> Unit)?) {
        updateCart(storeId, callback) { cart -> cart.userLoyalty?.let { cart.userLoyalty = UserLoyalty.withApplied(it, false) } }
        // The held loyalty response is cleared the same way.
        loyaltyResponse?.data?.isApplied = false
        withView(LoyaltyClearUpdater)
    }

    override fun removeAppliedMemberGetMember(storeId: Long, callback: (() -> Unit)?) {
        // Only a cart that holds a member-get-member voucher is changed.
        updateCart(storeId, callback) { cart -> cart.memberGetMemberVoucher?.let { cart.memberGetMemberVoucher = Voucher.withApplied(it, false) } }
        withView {
            it.requireView().findViewById<RadioButton>(R.id.mgm_radio).isChecked = false
            it.requireView().findViewById<View>(R.id.member_get_member_discount_container).visibility = View.GONE
        }
    }

    fun saveLoyalty(cartId: Long, loyalty: UserLoyalty) {
        updateCart(cartId, null) { it.userLoyalty = loyalty }
    }

    /**
     * Changes the stored cart off the main thread, one change at a time (a discount removed and
     * another applied touch the same row); the cart observer then refreshes the screen.
     */
    private fun updateCart(cartId: Long, callback: (() -> Unit)?, change: (Cart) -> Unit) {
        executeOnBackground({
            synchronized(CartRepository.lock) {
                // If no cart has that id, nothing is written.
                cartRepository.cartDao.getCartById(cartId)?.let {
                    change(it)
                    // Every change stamps updatedAt.
                    it.updatedAt = System.currentTimeMillis()
                    // The changed row is written back through insert.
                    cartRepository.cartDao.insert(it)
                }
            }
        }) { callback?.invoke() }
    }

    fun broadcastErrorFeedback(message: String) {
        // LocalBroadcastManager delivers only within this app's process, to receivers registered
        // for "voucher_error".
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("voucher_error").putExtra("message", message))
    }

    fun broadcastVoucherApplied(voucher: Voucher) {
        // The voucher travels as an extra under "voucher" with the action "voucher_applied".
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("voucher_applied").putExtra("voucher", voucher))
    }

    // endregion

    /** A cart line deleted in the cart editor; addItem puts it back (undo). */
    fun removeItem(itemWithProperties: ItemWithProperties) {
        // Removal is passed an empty callback.
        cart?.let { cartRepository.removeItem(it, itemWithProperties) {} }
    }

    fun addItem(itemWithProperties: ItemWithProperties) {
        cart?.let { cartRepository.addItem(it, itemWithProperties) }
    }

    /** For the cart editor: recalculates the total once the models are loaded. */
    fun safeUpdateTotal(): () -> Unit = SafeUpdateTotalAction(this)

    override fun onDestroy() {
        // The pending request is released before the base teardown.
        pendingSubscription?.unsubscribe()
        super.onDestroy()
    }
}
