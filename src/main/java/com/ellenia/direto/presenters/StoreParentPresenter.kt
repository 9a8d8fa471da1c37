/*
 * Drives the parent store screen from the presenter side. In onCreate it binds the logged-in or
 * logged-out tab state, asks for the app version check and follows the menu title text. Once
 * onRestoreState resolves a store, onGotBasicStore applies that store's colors, saves its id and
 * encoded name, registers the push token, watches the cart and may show the age alert. The store
 * comes from the saved state, the arguments, a web request by encoded name, or the store
 * repository. LiveData is observed with the presenter as owner, and the fragment is reached only
 * through withView callbacks.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.cookpad.puree.Puree
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.model.entity.BasicStoreInterface
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.Text
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.BusinessHoursResponse
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.model.wrapper.LoyaltyResponse
import com.ellenia.direto.model.wrapper.SimplestResponse
import com.ellenia.direto.model.wrapper.StoreResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.OrderRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.TextRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.AppVersionChecker
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.UpdateAppDialog
import com.ellenia.direto.utils.UpdateAppDialogShower
import com.ellenia.toshiroSushi.R
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import rx.Subscription
import timber.log.Timber

/**
 * The presenter passes itself as the UpdateAppDialogShower to checkAppVersion in onCreate.
 */
class StoreParentPresenter : SimplePresenter<StoreParentFragment>(), UpdateAppDialogShower {

    /**
     * Stays null until onGotBasicStore runs; setupCart's callback and isAgeWarningDismissed
     * dereference it with !!, so they must only run after a store was resolved.
     */
    var basicStore: BasicStoreInterface? = null
        private set

    private var storeLiveData: LiveData<Store>? = null

    private var started: Boolean = false

    private val mStoreRepository by lazy { StoreRepository() }
    private val mCartRepository by lazy { CartRepository() }
    val mInvoiceRepository: InvoiceRepository by lazy { InvoiceRepository() }
    private val mUserRepository by lazy { UserRepository() }
    /**
     * One shared user LiveData for the tab observer; the session-restore observer in onCreate
     * wraps a separate getUser result.
     */
    private val mUserLiveData by lazy { mUserRepository.getUser() }
    val mOrderRepository by lazy { OrderRepository() }
    private val mAppVersionChecker by lazy { AppVersionChecker() }

    lateinit var addressRepository: AddressRepository

    lateinit var textRepository: TextRepository

    private val webservices: Webservices by lazy { DeliveryApplication.getInstance().webservices }

    private var subscription1: Subscription? = null
    private var subscription2: Subscription? = null
    private var subscription3: Subscription? = null

    var basicStoreSubscription: Subscription? = null

    private var categoriesResponse: CategoriesResponse? = null

    private var storeResponse: StoreResponse? = null

    private var businessHoursResponse: BusinessHoursResponse? = null

    private var loyaltyResponse: LoyaltyResponse? = null

    lateinit var appPreferences: AppPreferences

    private var pushTokenSubscription: Subscription? = null
    /**
     * Hash of the last push token the server accepted; 0 means none yet.
     */
    private var registeredTokenHash = 0
    /**
     * Hash of the token whose registration request is in flight; 0 means none.
     */
    private var pendingTokenHash = 0

    private var subscription4: Subscription? = null

    override fun showAppUpdateDialog() {
        withView {
            // The dialog needs the fragment's activity, and activity!! would throw on a detached
            // fragment, hence the isAdded guard.
            if (it.isAdded) {
                UpdateAppDialog.show(it.activity!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val application = DeliveryApplication.getInstance()

        application.appComponent.inject(this)

        // Injection runs before super.onCreate so that lateinit fields such as appPreferences and
        // textRepository are set before any base-class code can reach them.
        super.onCreate(savedInstanceState)

        started = true

        // User state is only followed when a store name is already set in AppSettings.
        val store = AppSettings.default.store

        if (store != null) {

            // The user's null and non-null states split the tabs: any user shows the logged-in
            // state, while null builds the logged-out tabs. loggedUserChanged is tri-state: true
            // resets the selection to tab 0 and clears the tabs before rebuilding them, null only
            // builds them, and false leaves them alone. For example, after a logout with the flag
            // true, the tabs become menu, authentication and cart and the flag turns false, so the
            // next null emission changes nothing.
            mUserLiveData.observe(this) { value: User? ->
                if (value != null) {

                    withView {

                        it.showLoggedInState()
                    }

                } else {

                    withView { it.run {

                        if (loggedUserChanged == true) {

                            currentTabSelected = 0

                            tabs.clear()

                        }

                        if (loggedUserChanged != false) {

                            setTabs(listOf("menu", "authentication", "cart"))

                            loggedUserChanged = false

                        }
                    } }
                }
            }

            // Restores a session when no user is stored locally but the repository still reports a
            // login, by fetching the user for this brand, store and device id.
            val userLiveData = CachedLiveData(mUserRepository.getUser())

            userLiveData.observe(this) { localUser ->

                if (localUser == null) {

                    if (mUserRepository.isLoggedIn) {

                        webservices
                            .retrieveUser(AppSettings.default.brand, store, mUserRepository.deviceId)
                            .compose(DefaultSchedulers.create())
                            .subscribe(object : OnNextSubscriber<LoginResponse>() {

                                override fun onNext(response: LoginResponse) {

                                    // Only a Success response carrying a user and a token saves
                                    // the session; the early return skips the clearSession below,
                                    // and every other outcome falls through to it.
                                    if (response.statusType == BaseResponse.Status.Success) {

                                        val data = response.data

                                        if (data!=null && data.user!=null && data.token!=null) {

                                            val user = data.user!!
                                            val token = data.token!!.accessToken!!

                                            mUserRepository.saveUser(user, token, null)

                                            withView {
                                                it.showLoggedInState()
                                            }

                                            return
                                        }
                                    }

                                    mUserRepository.clearSession()
                                }

                                override fun onError(e: Throwable) {

                                    // The session is cleared whether or not a view is attached.
                                    mUserRepository.clearSession()
                                }
                            })
                    }
                }
            }
        }

        mAppVersionChecker.checkAppVersion(this)

        // A null text gives an empty title; the menu tab item is recolored with the navigation
        // color and the bar is redrawn, so the new title and color show.
        textRepository.getText(Text.Keys.Menu).observe(this) { text ->

            withView { it.run {

                selectedTitle = text ?: ""

                val tab = navigationItems["menu"]

                if (tab != null) {

                    val item = tab.item

                    item?.setColor(navigationColor)
                }

                bottomNavigation.refresh()
            } }
        }
    }

    /**
     * The current Firebase token, when present and non-empty, overwrites the stored one; otherwise
     * the last stored token is used. Its hashCode is compared with registeredTokenHash and
     * pendingTokenHash to avoid sending the same token twice.
     */
    private fun registerPushToken(storeId: Long) {

        val instanceId = FirebaseInstanceId.getInstance()

        val token = instanceId.token
        if (token != null && !token.isEmpty()) {
            appPreferences.putString("pushToken", token)
        }

        val pushToken = appPreferences.getString("pushToken", "")

        val hash = pushToken.hashCode()

        // Nothing happens for store id 0, an empty token, or a token already registered. Example:
        // once token A succeeded, registeredTokenHash equals hash(A), so later calls with A stop
        // here, while a new token B passes.
        if (!(storeId == 0L || pushToken.isEmpty() || registeredTokenHash == hash)) {

            // skip while a registration of the same token is still running
            if (pendingTokenHash != hash || pushTokenSubscription == null || pushTokenSubscription!!.isUnsubscribed) {

                // Subscribes the device to the store's own push topic, named store- followed by
                // the store id.
                FirebaseMessaging.getInstance().subscribeToTopic("store-$storeId")

                pendingTokenHash = hash

                val application = DeliveryApplication.getInstance()

                pushTokenSubscription = application.registerPushToken(pushToken, object : OnNextSubscriber<SimplestResponse>() {
                    override fun onNext(o: SimplestResponse) {
                        // Records this registration's own hash; a newer token started before this
                        // callback ran stays pending.
                        registeredTokenHash = hash
                        if (pendingTokenHash == hash) pendingTokenHash = 0
                        Timber.d("New push token registered for storeId %d", storeId)
                    }
                })
            }
        }
    }

    /**
     * The parameter named storeId is the store itself. The button is filled once the cart is
     * ensured, then refreshed on every change of the cart with its items.
     */
    private fun setupCart(storeId: BasicStoreInterface) {

        mCartRepository.ensureCartExists(storeId.id) {

            updateCartButton(basicStore!!)

            mCartRepository.getCartWithItems(storeId.id).observe(this) {
                updateCartButton(storeId)
            }
        }
    }

    /**
     * Pushes the store's cart with its items to the fragment's cart button.
     */
    private fun updateCartButton(basicStore: BasicStoreInterface) {

        val cartWithItemsLiveData = CachedLiveData(mCartRepository.getCartWithItems(basicStore.id))
        cartWithItemsLiveData.observe(this) { cartWithItems ->

            withView {

                it.updateCartButton(cartWithItems)
            }
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {

        // A store saved in the bundle or given in the arguments (the chosen store) takes priority;
        // the repository is observed only when there is none and a store is set in AppSettings.
        val storeFromBundle = savedInstanceState?.getParcelable<Store>("store") ?: argumentsBundle?.getParcelable<Store>("store")

        // A store named only by its encoded name (a push's store intent) is loaded by that name.
        val encodedName = argumentsBundle?.getString("store_encoded")

        if (storeFromBundle != null) {
            onGotBasicStore(storeFromBundle)
        } else if (!encodedName.isNullOrEmpty()) {

            // The encoded name becomes the current store before the request returns.
            AppSettings.default.store = encodedName

            basicStoreSubscription = webservices.storeInfo(AppSettings.default.brand, encodedName)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<StoreResponse>() {
                    override fun onNext(response: StoreResponse) {
                        // A response without data is ignored, and no onError is overridden here.
                        response.data?.let { onGotBasicStore(it) }
                    }
                })
        } else {

            val store = AppSettings.default.store

            if (store != null) {

                storeLiveData = mStoreRepository.getStore()
                storeLiveData?.observe(this) { basicStore ->

                    if (basicStore != null) {
                        onGotBasicStore(basicStore)
                    }
                }
            }
        }
    }

    /**
     * The color is parsed first, so a malformed primaryColor makes Color.parseColor throw before
     * any state is changed. basicStore is then set before setupCart and isAgeWarningDismissed,
     * which read it.
     */
    private fun onGotBasicStore(basicStore: Store) {

        AppSettings.default.primaryColor = Color.parseColor(basicStore.settings.primaryColor)

        this.basicStore = basicStore

        appPreferences.put("store_id", basicStore.id)

        appPreferences.putString("store_encoded", basicStore.encodedName)

        registerPushToken(basicStore.id)

        observeCartOfStore(basicStore.id)

        withView { it.run {

            val color = Color.parseColor(basicStore.settings.primaryColor)

            // The bar accent is the primary color blended with white.
            bottomNavigation.setAccentColor(ColorUtil.blend(color, ContextCompat.getColor(activity!!, R.color.white)))

            StatusBarColor.setStatusBarColor(activity!!, color, true)
        } }

        setupCart(basicStore)

        // The alert shows only when the store setting is true (null counts as off) and no
        // dismissal for this store happened in the last 15 minutes.
        if (!isAgeWarningDismissed() && basicStore.settings.showUnderageNotification == true) {

            withView {

                it.showAgeAlert()
            }
        }
    }

    private fun observeCartOfStore(storeId: Long) {

        val liveData = CachedLiveData(mCartRepository.getCart(storeId))

        liveData.observe(this) { cart ->

            if (cart != null && cart.needsReset()) {
                // A cart that reports needsReset is cleared for this store whenever it is emitted.
                mCartRepository.clearCart(storeId)
            }
        }
    }

    private fun isAgeWarningDismissed(): Boolean {
        // The key is per store, and 0 means never dismissed.
        val dismissedTime =
            appPreferences.getLong("dismissed_age_warning_" + basicStore!!.id.toString(), 0L) ?: 0L
        // 15 * 60 * 1000 is 900000 ms. A dismissal at T still counts at T+10 min but not at T+20
        // min; a stored 0 always yields false.
        return dismissedTime >= System.currentTimeMillis() - 15 * 60 * 1000
    }

    /**
     * Told once the Smart Lock sign-out of a logout has ended; the user observer above has already
     * turned the tabs to the logged-out ones, so nothing is left to do.
     */
    fun onLogout() {
    }

    /**
     * Each subscription is cancelled before its field is nulled, and the cached responses are
     * dropped before the base class is torn down last.
     */
    override fun onDestroy() {

        subscription1?.unsubscribe()

        subscription1 = null

        basicStoreSubscription?.unsubscribe()

        basicStoreSubscription = null

        subscription2?.unsubscribe()

        subscription2 = null

        subscription3?.unsubscribe()

        subscription3 = null

        subscription4?.unsubscribe()

        subscription4 = null

        categoriesResponse = null

        storeResponse = null

        businessHoursResponse = null

        loyaltyResponse = null

        try {
            // Sends any buffered log entries; NotInitializedException is caught and ignored, so
            // teardown continues when Puree was never set up.
            Puree.flush()
        } catch (ignored: Puree.NotInitializedException) {
        }

        super.onDestroy()
    }
}
