/*
 * Runs CartRepository against the app's own Room database under Robolectric, with cart 5 created
 * in setUp before every test. Each test changes the cart through the repository, which works in
 * the background, then polls until the stored cart shows the expected result. Polling drains the
 * main looper so the repository's callbacks can run. Reads go through a separate thread, and the
 * test checks the cart's total, its item lines, their amounts and uids, and the number of option
 * and property rows.
 */
package com.ellenia.direto.repositories

import android.os.Looper
import com.ellenia.direto.base.AppDatabase
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The cart kept on the device: items and their options added, added again and removed. */
@RunWith(RobolectricTestRunner::class)
class CartRepositoryTest {

    /**
     * The only cart the tests use, so every item, option and total checked belongs to it.
     */
    private val cartId = 5L
    private lateinit var repository: CartRepository
    private lateinit var database: AppDatabase

    @Before
    fun setUp() {
        // Each change syncs the cart with the server; nothing listens here and the failure is ignored.
        AppPreferences.getInstance().putString("AppUrlEndpoint", "http://127.0.0.1:9/")
        // The database the repository writes to; the tests read it directly to see what was
        // stored.
        database = DeliveryApplication.getInstance().database
        repository = CartRepository()
        // The callback runs on the main looper, so ready only turns true while waitUntil idles
        // that looper.
        var ready = false
        repository.ensureCartExists(cartId) { ready = true }
        waitUntil { ready }
    }

    /** The repository works in the background and answers on the main thread. */
    private fun waitUntil(condition: () -> Boolean) {
        // Gives up after 5 seconds: check throws IllegalStateException with "timed out" and the
        // test fails.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs whatever the background work has posted to the main looper, including the
            // repository's callbacks.
            shadowOf(Looper.getMainLooper()).idle()
            // Pauses briefly so the background thread can move on between polls.
            Thread.sleep(10)
        }
    }

    /** Room refuses queries on the main thread. */
    private fun <T> read(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get(5, TimeUnit.SECONDS)

    /**
     * The !! makes the test fail outright if setUp did not leave cart 5 in place.
     */
    private fun cart() = read { database.cartDao().getCartWithItems(cartId)!! }

    /**
     * Counts the rows of the named table; the name is quoted as an identifier, and use closes the
     * cursor.
     */
    private fun count(table: String) = read { database.query("SELECT COUNT(*) FROM `$table`", null).use { it.moveToFirst(); it.getInt(0) } }

    /** A dish of 10.0 with two extras (1.0 and 2.0) chosen, so 13.0 each, as the item screen prices it. */
    private fun dish(amount: Int) = Item().apply {
        id = 1L
        name = "Temaki"
        numericPrice = 10.0
        formattedPrice = "10.00"
        // Per-unit price with the extras: 10.0 + 1.0 + 2.0 = 13.0, so dish(2) adds 26.0.
        total = 13.0
        this.amount = amount
        properties = listOf(Property(null, "extras", "Extras", "SUM", null, null, null, null, null, null, null,
            listOf(Option(id = "cream", name = "Cream cheese", price = 1.0), Option(id = "salmon", name = "Salmon", price = 2.0))))
    }.toCartItem(cartId)

    /**
     * addItem takes no callback here, so the wait watches the stored total; the sums 13.0, 26.0
     * and 39.0 are exact doubles, so == can match.
     */
    private fun add(item: ItemWithProperties, expectedTotal: Double) {
        repository.addItem(cart(), item)
        waitUntil { read { database.cartDao().getCartById(cartId)!!.total } == expectedTotal }
    }

    @Test
    fun addedItemKeepsItsOptionsAndRaisesTheTotal() {
        // 2 × 13.0 = 26.0.
        add(dish(2), 26.0)

        val cart = cart()
        assertEquals(26.0, cart.cart!!.total, 1e-9)
        val item = cart.items!!.single()
        assertEquals(2, item.item!!.amount)
        // Sorted, so the check does not depend on the order the option rows come back in.
        assertEquals(listOf("Cream cheese", "Salmon"), item.properties!!.single().options!!.map { it.name }.sorted())
        // The subtotal computed from the items must agree with the total stored on the cart.
        assertEquals(26.0, cart.getSubtotal(), 1e-9)
    }

    @Test
    fun theSameDishAddedTwiceStaysTwoLinesAndBothCount() {
        add(dish(2), 26.0)
        // 26.0 + 1 × 13.0 = 39.0; the second add makes a new line rather than raising the first
        // line's amount to 3.
        add(dish(1), 39.0)

        val cart = cart()
        assertEquals(listOf(1, 2), cart.items!!.map { it.item!!.amount!! }.sorted())
        assertEquals(cart.cart!!.total, cart.getSubtotal(), 1e-9)
        // Each line keeps its own two option rows: 2 lines × 2 = 4.
        assertEquals(4, count("option"))
    }

    @Test
    fun removedItemTakesItsOptionsAndItsShareOfTheTotal() {
        // Each dish() call builds a separate cart item with its own uid, so removing one leaves
        // the other.
        val kept = dish(1)
        val removed = dish(2)
        add(kept, 13.0)
        add(removed, 39.0)

        var removedFrom: CartWithItems? = null
        repository.removeItem(cart(), removed) { removedFrom = it }
        // This wait is on removeItem's callback, not on the total.
        waitUntil { removedFrom != null }

        val cart = cart()
        // 39.0 − 26.0 for the removed line of two = 13.0.
        assertEquals(13.0, cart.cart!!.total, 1e-9)
        assertEquals(listOf(kept.item!!.uid), cart.items!!.map { it.item!!.uid })
        // Only the kept line's two options and its one property remain.
        assertEquals(2, count("option"))
        assertEquals(1, count("property"))
    }

    @Test
    fun expiredCartIsEmptiedWhenNextUsed() {
        add(dish(1), 13.0)
        // Saves the cart again, off the main thread, with updatedAt 0 and a note, so it reads as
        // long idle and any clearing of the note shows.
        read { database.cartDao().insert(database.cartDao().getCartById(cartId)!!.apply { updatedAt = 0L; notes = "old" }) }

        var ensured: CartWithItems? = null
        repository.ensureCartExists(cartId) { ensured = it }
        waitUntil { ensured != null }

        // An expired cart is expected to come back with no items, a zero total and empty notes.
        assertTrue(ensured!!.items.isNullOrEmpty())
        assertEquals(0.0, ensured!!.cart!!.total, 1e-9)
        assertEquals("", ensured!!.cart!!.notes)
    }
}
