/*
 * Checks the Room database under Robolectric by writing rows through the DAOs and reading them
 * back. The database is opened before each test and closed after it. Writes and synchronous reads
 * go through background on a worker thread, while LiveData reads are drained on the main looper by
 * await. The cart and order tests both store items built by menuItem, one property each, and check
 * stored fields, computed subtotals and fees, and that a text is replaced when its store and key
 * repeat.
 */
package com.ellenia.direto.base

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Room
import android.os.Looper
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.entity.Text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** The app's database: carts, orders and texts written through the DAOs and read back. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * Set in open before each test. Any use before that throws, because it is lateinit.
     */
    private lateinit var database: AppDatabase

    @Before
    fun open() {
        // As DeliveryApplication.buildDatabase builds it.
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "main")
            .fallbackToDestructiveMigration().build()
    }

    @After
    fun close() = database.close()

    /** Room refuses queries on the main thread, as the app runs them in the background. */
    private fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * The registered observer records the first value delivered. The loop then idles the main
     * looper in 10 ms steps until that value arrives or 5 s pass. The flag set is kept apart from
     * value so that a delivered null still ends the wait. On timeout the method returns null, and
     * the callers' !! then fails the test.
     */
    private fun <T> LiveData<T>.await(): T? {
        var value: T? = null
        var set = false
        observeForever { value = it; set = true }
        val end = System.currentTimeMillis() + 5000
        while (!set && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value
    }

    /**
     * Each item has amount 2 and one property of the given type, with one option per extra price.
     * Option uids are 10 + index. For example, menuItem(1, 10.0, "SUM", 1.0, 2.0) gives options o0
     * and o1 with uids 10 and 11, priced 1.0 and 2.0.
     */
    private fun menuItem(id: Long, price: Double, type: String, vararg optionPrices: Double) = Item().apply {
        this.id = id
        name = "item $id"
        numericPrice = price
        formattedPrice = "$price"
        amount = 2
        properties = listOf(Property(1L, "p$id", "extras", type, null, null, null, null, null, null, null,
            optionPrices.mapIndexed { i, optionPrice -> Option(uid = 10L + i, id = "o$i", name = "o$i", price = optionPrice) }))
    }

    @Test
    fun cartWithTwoItemsIsReadBackWithItsPrices() {
        // The cart id also serves as the address's store, and each cart item is made for it.
        val cartId = 5L
        background {
            database.cartDao().insert(Cart(id = cartId, notes = "no onions",
                address = Address().apply { store = cartId; deliveryFee = DeliveryFee(type = "FIXED", price = 6.0) }))
            listOf(menuItem(1L, 10.0, "SUM", 1.0, 2.0), menuItem(2L, 20.0, "HIGHER", 1.0, 4.0)).forEach { item ->
                // As CartRepository.addItem stores an item made by toCartItem: options, properties, item.
                val cartItem = item.toCartItem(cartId)
                cartItem.properties.forEach {
                    database.optionDao().insertAll(it.options)
                    database.propertyDao().insert(it.property)
                }
                database.itemDao().insert(cartItem.item)
            }
        }

        // Run on the worker thread too, because this is a synchronous query.
        val cart = background { database.cartDao().getCartWithItems(cartId) }!!
        assertEquals("no onions", cart.cart!!.notes)
        assertEquals(2, cart.items!!.size)
        // 2 x (10 + 1 + 2) + 2 x (20 + 4)
        assertEquals(74.0, cart.getSubtotal(), 1e-9)
        // Comes from the address's FIXED delivery fee of 6.0, not from the items.
        assertEquals(6.0, cart.getDeliveryFee(), 1e-9)
        // The live query must give the same subtotal, 74.0, once await has let it deliver.
        assertEquals(cart.getSubtotal(), database.cartDao().getLiveCartWithItems(cartId).await()!!.getSubtotal(), 1e-9)
    }

    @Test
    fun orderIsFoundWithItsItems() {
        background {
            database.orderDao().insert(Order(id = 77L, status = "WAITING", total = 30.0))
            // Here the links are set by hand instead of through toCartItem. Item 300 belongs to
            // order 77, property 301 to item 300 and order 77, and each option to property 301 and
            // order 77, so the order's read can join them back.
            val item = menuItem(3L, 15.0, "SUM", 0.5).apply { uid = 300L; orderId = 77L }
            database.itemDao().insert(item)
            item.properties.forEach { property ->
                property.uid = 301L; property.itemsId = 300L; property.orderId = 77L
                database.propertyDao().insert(property)
                property.options!!.forEach { it.propertiesId = 301L; it.orderId = 77L }
                database.optionDao().insertAll(property.options)
            }
        }

        val found = background { database.orderDao().findWithItemsSync(77L) }.order!!
        assertEquals("WAITING", found.status)
        assertEquals(listOf("item 3"), found.items!!.map { it.name })
        assertEquals(0.5, found.items!![0].properties[0].options!![0].price!!, 1e-9)
        // Only order 77 was inserted, so getAll lists just that id.
        assertEquals(listOf(77L), background { database.orderDao().getAll() }.map { it.id })
    }

    @Test
    fun textIsKeptPerStoreAndKeyAndReplacedOnTheSameKey() {
        background {
            database.textDao().insert(Text(storesId = 1L, key = "menu", value = "Our menu"),
                Text(storesId = 2L, key = "menu", value = "Other store"))
            // Same store 1 and key "menu" as the first row, so this value replaces it. The row for
            // store 2 is left as it was.
            database.textDao().insert(Text(storesId = 1L, key = "menu", value = "New menu"))
        }
        assertEquals("New menu", database.textDao().findByStoreAndKey(1L, "menu").await()!!.value)
        assertEquals("Other store", database.textDao().findByStoreAndKey(2L, "menu").await()!!.value)
    }
}
