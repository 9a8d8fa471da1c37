/*
 * Keeps the local carts, with their items, properties and options, in the database, serving them
 * as LiveData for reading and changing them on background threads. Each cart row change takes the
 * shared companion lock, loads the row by id, edits it, stamps updatedAt and inserts it back.
 * Adding or removing an item shifts the cart total by item total times amount and then posts the
 * cart's items to the web service. ensureCartExists creates or resets a cart before handing its
 * contents to a callback, and getOrderMap passes order building to GetOrderMapAction.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.executeOnBackground
import com.ellenia.direto.extensions.runInBackground
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.dao.AddressDao
import com.ellenia.direto.model.dao.CartDao
import com.ellenia.direto.model.dao.InvoiceDao
import com.ellenia.direto.model.dao.ItemDao
import com.ellenia.direto.model.dao.OptionDao
import com.ellenia.direto.model.dao.PropertyDao
import com.ellenia.direto.model.dao.StoreDao
import com.ellenia.direto.model.dao.UserDao
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Voucher
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.utils.AppSettings

class CartRepository {

    /**
     * Each DAO is fetched from the application database on first use and kept for the life of the
     * repository.
     */
    internal val cartDao: CartDao by lazy { DeliveryApplication.instance.database.cartDao() }
    internal val storeDao: StoreDao by lazy { DeliveryApplication.instance.database.storeDao() }
    internal val userDao: UserDao by lazy { DeliveryApplication.instance.database.userDao() }
    internal val invoiceDao: InvoiceDao by lazy { DeliveryApplication.instance.database.invoiceDao() }
    internal val addressDao: AddressDao by lazy { DeliveryApplication.instance.database.addressDao() }
    internal val itemDao: ItemDao by lazy { DeliveryApplication.instance.database.itemDao() }
    internal val propertyDao: PropertyDao by lazy { DeliveryApplication.instance.database.propertyDao() }
    internal val optionDao: OptionDao by lazy { DeliveryApplication.instance.database.optionDao() }
    internal val invoiceRepository by lazy { InvoiceRepository() }
    private val webservices: Webservices by lazy { DeliveryApplication.instance.webservices }

    fun getCart(cartId: Long): LiveData<Cart> {
        return cartDao.getLiveCart(cartId)
    }

    fun getCartWithItems(cartId: Long): LiveData<CartWithItems> {
        return cartDao.getLiveCartWithItems(cartId)
    }

    /**
     * Does nothing when no cart row has this id; the block's value, the cart or null, is its
     * background result, and no callback is given.
     */
    fun setScheduledTimestamp(cartId: Long, timestamp: Long) {
        executeOnBackground({
            synchronized(lock) {
                val cart = cartDao.getCartById(cartId)

                cart?.let {
                    it.scheduledTimestamp = timestamp
                    it.updatedAt = System.currentTimeMillis()

                    // Writes the changed row back through insert, as every cart update in this
                    // class does.
                    cartDao.insert(it)
                }

                cart
            }
        })
    }

    /**
     * Gives the cart of the store (the cart id is the store id) the address just saved for it.
     * Runs on the caller's thread, which must not be the main one.
     */
    fun updateAddress(store: Long, address: Address) {
        synchronized(lock) {
            cartDao.getCartById(store)?.let {
                it.address = address
                it.updatedAt = System.currentTimeMillis()
                cartDao.insert(it)
            }
        }
    }

    /**
     * Stores the item's options, then its properties, then the item, before changing the total; a
     * null cart id falls back to 0, and the item must be non-null, as the !! calls assert.
     */
    fun addItem(cartWithItems: CartWithItems, itemWithProperties: ItemWithProperties) {
        val cartId = cartWithItems.cart?.id ?: 0L
        val updatedAt = System.currentTimeMillis()

        executeOnBackground({
            // insert options
            optionDao.insertAll(
                itemWithProperties.properties
                    ?.filter { it.options != null }
                    ?.flatMap {
                        // Options under a property with no uid get 0 as their propertiesId.
                        val propertyId = it.property?.uid ?: 0L
                        it.options!!.onEach { it.propertiesId = propertyId }
                    }
                    ?: arrayListOf()
            )

            // insert properties
            propertyDao.insertAll(
                itemWithProperties.properties
                    ?.filter { it.property != null }
                    ?.map { it.property!! }
                    ?.onEach { it.itemsId = itemWithProperties.item!!.uid }
                    ?: arrayListOf()
            )

            // insert item
            itemWithProperties.item?.cartId = cartId
            // All of the item rows take one timestamp, read on the caller's thread before the work
            // is queued.
            itemWithProperties.item?.timestamp = updatedAt
            itemDao.insert(itemWithProperties.item!!)

            // update cart grand total
            synchronized(lock) {
                val cart = cartDao.getCartById(cartId)

                cart?.let {
                    // An item total of 12.5 with amount 2 adds 25.0 to the cart total.
                    it.total += itemWithProperties.item?.total!! * itemWithProperties.item?.amount!!
                    it.updatedAt = System.currentTimeMillis()

                    cartDao.insert(it)

                    // sync cart
                    syncCart(cartId)
                }
            }

            cartWithItems
        })
    }

    /**
     * Deletes the options and properties first and the item last, then lowers the total; the
     * callback gets the same cartWithItems that was passed in, not a reloaded one.
     */
    fun removeItem(cartWithItems: CartWithItems, itemWithProperties: ItemWithProperties, callback: (CartWithItems) -> Unit) {
        val cartId = cartWithItems.cart?.id ?: 0L

        executeOnBackground({
            // delete options and properties
            itemWithProperties.properties?.forEach {
                it.options?.forEach { optionDao.delete(it) }
                it.property?.let { propertyDao.delete(it) }
            }

            // delete item
            itemWithProperties.item?.let { itemDao.delete(it) }

            // update cart grand total
            synchronized(lock) {
                val cart = cartDao.getCartById(cartId)

                cart?.let {
                    // Cart total 10.0 minus an item of 4.5 times 3 gives -3.5, which the next line
                    // turns into 0.0.
                    it.total -= itemWithProperties.item!!.total!! * itemWithProperties.item!!.amount!!
                    it.total = if (it.total < 0) 0.0 else it.total
                    it.updatedAt = System.currentTimeMillis()

                    cartDao.insert(it)

                    // sync cart
                    syncCart(cartId)
                }
            }

            cartWithItems
        }, { callback(it) })
    }

    /**
     * The cart must exist, since the !! throws on a missing row; unlike the other updates here,
     * updatedAt is left as it was.
     */
    fun applyVoucher(cartId: Long, voucher: Voucher) {
        executeOnBackground({
            val appliedVoucher = Voucher.withApplied(voucher, true)

            synchronized(lock) {
                // set voucher to cart
                val cart = cartDao.getCartById(cartId)!!
                cart.voucher = appliedVoucher
                cartDao.insert(cart)
                cart
            }
        })
    }

    fun ensureCartExists(cartId: Long, callback: (cartWithItems: CartWithItems) -> Unit) {
        executeOnBackground({
            synchronized(lock) {
                // ensure we have a cart
                val cart = cartDao.getCartById(cartId)

                // A new cart gets only its id and updatedAt; every other field takes the Cart
                // defaults.
                if (cart == null) {
                    cartDao.insert(Cart(id = cartId, updatedAt = System.currentTimeMillis()))
                }

                // validate cart
                if (cart?.isExpired() == true) {
                    resetCart(cartId, true)
                }
            }

            // Read outside the lock, after the insert or reset above, so the row is present for
            // the !!.
            cartDao.getCartWithItems(cartId)!!
        }, { callback(it) })
    }

    /**
     * Deletes the cart's item rows and clears its fields; resetAll also drops the voucher, invoice
     * and store, and the reset cart, or null when no row has this id, is returned.
     */
    private fun resetCart(cartId: Long, resetAll: Boolean): Cart? {
        // delete all cart items
        itemDao.deleteAll(itemDao.findByCartId(cartId))

        return synchronized(lock) {
            // reset cart
            cartDao.getCartById(cartId)?.apply {
                total = 0.0

                if (resetAll) {
                    voucher = null
                }

                if (resetAll) {
                    invoiceId = null
                }

                if (resetAll) {
                    storeId = null
                }

                note = ""
                scheduledTimestamp = 0

                updatedAt = System.currentTimeMillis()
                addressId = null
                paymentId = null

                cartDao.insert(this)
            }
        }
    }

    /**
     * The reset is queued, but the stored voucher code is cleared at once on the caller's thread,
     * so it can be cleared before the reset runs.
     */
    fun clearCart(cartId: Long, resetAll: Boolean = true) {
        executeOnBackground({
            resetCart(cartId, resetAll)
        })

        // clear shared prefs
        AppPreferences.getInstance().putString("VoucherCode", null)
    }

    /**
     * Builds, off the main thread, the order map of the cart with the given totals and payment,
     * and posts it to data, which is returned.
     */
    fun getOrderMap(cartId: Long, total: Double, discount: Double, deliveryFee: Double, order: PaymentOrder,
                    data: MutableLiveData<Map<String, Any>>): LiveData<Map<String, Any>> {
        // The cast only matches the type GetOrderMapAction takes; the same data object is
        // returned, and the result arrives in it later.
        @Suppress("UNCHECKED_CAST")
        runInBackground(GetOrderMapAction(this, cartId, order, total, deliveryFee, discount, data as MutableLiveData<Any>))
        return data
    }

    /**
     * Each cart with an id is cleared with resetAll true as its own queued job, and each of those
     * clears the stored voucher code again.
     */
    fun clearAllCarts() {
        executeOnBackground({
            cartDao.getAll().forEach { cart ->
                cart.id?.let { clearCart(it) }
            }
        })
    }

    companion object {
        /** The one lock of every cart row change, whichever repository instance makes it. */
        internal val lock = Any()

        /** The application's cart repository. */
        @JvmStatic
        fun getInstance(): CartRepository = DeliveryApplication.instance.cartRepository
    }

    /**
     * Sends the items in a map under the key items, whose value is null when no cart row is found;
     * an unset store becomes an empty string, and both the result and any error are ignored.
     */
    private fun syncCart(cartId: Long) {
        val cartWithItems = cartDao.getCartWithItems(cartId)
        val items = cartWithItems?.items?.map { it.toMap() }

        val payload = mapOf("items" to items)
        val brandId = AppSettings.default.brand
        val storeId = AppSettings.default.store ?: ""

        webservices
            .syncCart(brandId, storeId, payload)
            .compose(DefaultSchedulers.create())
            .subscribe({ }, { })
    }
}
