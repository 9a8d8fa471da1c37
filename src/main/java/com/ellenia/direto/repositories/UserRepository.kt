package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.provider.Settings
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.executeInBackground
import com.ellenia.direto.extensions.runInBackground
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.LoyaltyProgramUserResponse
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.utils.CartUtil
import rx.Observable
import rx.schedulers.Schedulers
import com.ellenia.direto.utils.AppSettings

/**
 * The signed-in user and the session token. The token is kept in preferences under "token", where
 * DeliveryApplication reads it for the X-User-Token header. The user is the stored user row, read
 * once, and then whatever saveUser, updateUser and clearSession set, each also storing the row; it
 * is shared by every instance.
 */
class UserRepository {

    /** Whether a session token is stored. */
    val isLoggedIn: Boolean
        get() = getAuthToken().isNotEmpty()

    /** The device's Android ID, the one every request carries as X-Android-Id. */
    val deviceId: String
        get() = Settings.Secure.getString(DeliveryApplication.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Null until the stored row has been read, and again after clearSession.
     */
    fun getUser(): LiveData<User> = user

    /** The session token, or "" while no one is signed in. */
    fun getAuthToken(): String = AppPreferences.getInstance().preferences.getString("token", "") ?: ""

    /** Same as getAuthToken(): the token is what identifies the user to the server. */
    fun getUserId(): String = getAuthToken()

    /**
     * Keeps the token and the user, then, once the user row is stored, calls back on the main
     * thread.
     */
    fun saveUser(user: User, token: String, callback: (() -> Unit)?) {
        AppPreferences.getInstance().putString("token", token)
        // postValue, so observers get the user later on the main thread, by which time the token
        // is already stored.
        Companion.user.postValue(user)
        ({ UserDaoProvider().save(user) }).executeInBackground { callback?.invoke() }
    }

    /** Sets the fields of the current user (an empty user when there is none). */
    fun updateUser(name: String?, document: String?, phone: String?, email: String?) {
        val updated = (user.value ?: User()).copy()
        updated.name = name
        updated.document = document
        updated.phone = phone
        updated.email = email
        // postValue only lands on the main thread later, so user.value still holds the old user
        // until then; two calls in a row both start from that old value.
        user.postValue(updated)
        runInBackground { UserDaoProvider().save(updated) }
    }

    /** Takes the user of a user-info response (LoyaltyProgramUserResponse) as the current user. */
    fun update(response: Any?) {
        (response as? LoyaltyProgramUserResponse)?.data?.user?.let {
            user.postValue(it)
            runInBackground { UserDaoProvider().save(it) }
        }
    }

    /**
     * Sends the cart as an order of the current store and user: the totals are CartUtil's for the
     * stored store, and a note, when given, is the order's notes.
     */
    fun submitOrder(cartWithItems: CartWithItems?, address: Address?, paymentOrder: PaymentOrder, note: String?,
                    invoice: Invoice?): Observable<SubmitOrderResponse> {
        val cart = cartWithItems ?: CartWithItems()
        // A cart without an id looks up store 0. When no store is stored, Store() defaults are
        // used, so maxWaitingTime falls back to 0. The lookup runs on the io scheduler, off the
        // caller's thread.
        return Observable.fromCallable { StoreDaoProvider().findById(cart.cart?.id ?: 0L) ?: Store() }
            .subscribeOn(Schedulers.io())
            .flatMap { store ->
                val totals = CartUtil.calculateCartTotals(cart.cart, address, store, false)
                // Cast so that "notes" can be put in; the map must be mutable at run time.
                @Suppress("UNCHECKED_CAST")
                val order = cart.buildOrderMap(DeliveryApplication.instance, address ?: Address(), user.value ?: User(),
                    paymentOrder, store.maxWaitingTime ?: 0, totals["total"], totals["voucher_discount"],
                    totals["delivery_fee"], invoice ?: Invoice()) as MutableMap<String, Any?>
                // An empty or missing note leaves "notes" out of the order instead of sending "".
                if (!note.isNullOrEmpty()) order["notes"] = note
                DeliveryApplication.instance.webservices
                    .submitOrder(AppSettings.default.brand, AppSettings.default.store ?: "", getAuthToken(), order)
            }
    }

    /** Forgets the token and the user. */
    fun clearSession() {
        // After this, getAuthToken returns "" and isLoggedIn is false.
        AppPreferences.getInstance().putString("token", null)
        user.postValue(null)
        runInBackground { UserDaoProvider().clear() }
    }

    /**
     * Tells the server to end the session (when a store is chosen), without waiting for its
     * answer, and clears it here.
     */
    fun logout() {
        // This must stay before clearSession: getAuthToken() is read here, as the request is
        // built, while the token is still stored. Both outcomes are ignored.
        AppSettings.default.store?.let { store ->
            DeliveryApplication.instance.webservices
                .logout(AppSettings.default.brand, store, getAuthToken())
                .compose(DefaultSchedulers.create())
                .subscribe({ }, { })
        }
        clearSession()
    }

    companion object {
        private val sharedInstance: UserRepository by lazy { UserRepository() }

        /**
         * Built on first use, and the stored row is read only then. The read answer is applied
         * only when nothing was set meanwhile, so a user posted first wins. Setting value needs
         * the main thread, so that callback must run there.
         */
        private val user: MutableLiveData<User> by lazy {
            MutableLiveData<User>().also { liveData ->
                ({ UserDaoProvider().current() }).executeInBackground { stored ->
                    if (liveData.value == null) liveData.value = stored
                }
            }
        }

        /** The one shared instance; a repository built with the constructor shares the same user. */
        @JvmStatic
        fun getInstance(): UserRepository = sharedInstance
    }
}
