/*
 * Runs menu search and item option choice in Robolectric, as a user would, against a local server
 * whose seed has an extra hidden topping. Screens are found by the text their rows show: tap finds
 * a row among the laid-out lists and clicks it, and follow takes the activity that was just
 * started. back hands a finished screen's result to the store by hand. After each step the tests
 * settle and then read totals from the finish button or the saved cart from the database.
 */
package com.ellenia.direto.jobs

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ellenia.direto.AppRun
import com.ellenia.direto.R
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.direto.utils.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/**
 * Searching the store's menu, and choosing an item's options into the cart (and editing it there),
 * run from the start as a user runs them.
 */
@RunWith(RobolectricTestRunner::class)
class ItemJobsTest {

    // Wednesday 6 March 2024, 19:30 in Curitiba: the store is open. One topping is hidden: it is
    // never shown, not even once the toppings are sorted.
    private val server = DeliveryServer(DeliveryServer.defaultSeed().replace("\"options\": [{\"id\": \"o10\"",
            "\"options\": [{\"id\": \"o15\", \"name\": \"Nori flakes\", \"price\": 0.5, \"max_choices\": 1, \"description\": \"\", \"status\": \"HIDDEN\", \"view_order\": 4}, {\"id\": \"o10\""), { 1709764200000L },
            TimeZone.getTimeZone("America/Sao_Paulo")).start()
    /**
     * A new instance per test also means a new server and AppRun for each test.
     */
    private val run = AppRun(server)

    /**
     * Stops the server started by the field initialiser after each test.
     */
    @After
    fun stop() = server.shutdown()

    @Test
    fun searchFiltersTheMenuAndPickingAResultScrollsToIt() {
        // Opens the store by tapping the row that shows its name.
        val store = openStore()
        // The toolbar's search item starts the search screen, which follow returns.
        shadowOf(store).clickMenuItem(R.id.search)
        val search = run.follow(store)
        val bar = search.findViewById<EditText>(R.id.searchBar)
        assertEquals("Search the menu", bar.hint.toString())
        val categories = listOf("Combos", "Temakis", "Hot rolls", "Drinks")
        // With no query, the list shows the four category rows; rows reads the
        // text_unavailable_at_the_moment view of each row.
        assertEquals(categories, rows(search))

        // Typing filters on each text change; settle lets the list rebind.
        type(bar, "wasabi") // nothing on the menu: the empty view says so
        assertEquals(emptyList<String>(), rows(search))
        assertTrue("No item found" in run.texts(search))

        // Matching ignores case: "TEMAKI" finds the Temakis category and both temaki items, which
        // are listed under it.
        type(bar, "TEMAKI")
        assertEquals(listOf("Temakis", "Salmon temaki", "Build your temaki"), rows(search))
        // Clearing the query brings back the category list.
        type(bar, "")
        assertEquals(categories, rows(search))

        type(bar, "salmon t")
        // Picking a result closes the search screen with a result.
        tap(search, "Salmon temaki")
        assertTrue(search.isFinishing)
        // Once the result reaches the store, its menu is scrolled so that the item's row is first.
        back(search, store)
        val menu = store.findViewById<RecyclerView>(R.id.menuRecyclerView)
        assertTrue("Salmon temaki" in texts(menu.getChildAt(0)))
        // The chosen item opens too, as a tap on its row would.
        assertTrue("Salmon temaki" in run.texts(run.follow(store)))
    }

    @Test
    fun itemOptionsFollowTheRulesAndTheItemGoesToTheCart() {
        val store = openStore()
        tap(store, "Hot roll, 10 pieces")
        // Waits until the options list shows the "Extra pieces" property before reading it.
        val item = shown(run.follow(store), "Extra pieces")
        assertTrue(lists(item).flatMap { texts(it) }.containsAll(listOf("Topping", "Choose 1 or 2", "Philadelphia style", "Extra pieces")))
        // 32.00 is the item's price with nothing chosen.
        assertEquals("R\$32.00", total(item))

        // The topping property needs at least one choice, so the add is refused and the screen
        // stays open.
        add(item) // no topping yet: refused, naming the property
        assertFalse(item.isFinishing)
        assertTrue("Choose an option in Topping" in run.texts(item))

        tap(item, "Cream cheese")
        tap(item, "Tare")
        // Cream cheese and Tare together raise 32.00 to 34.00.
        assertEquals("R\$34.00", total(item)) // the smaller topping counts
        tap(item, "Sesame") // a third topping is one too many
        // The choice is refused with a message, and the two toppings chosen stay as they were.
        assertTrue("Choose from 1 to 2 options in Topping" in run.texts(item))
        tap(item, "Salmon piece")
        // The extra piece adds 4.00: 34.00 → 38.00.
        assertEquals("R\$38.00", total(item))

        row(item, "Topping").findViewById<View>(R.id.button_sort).performClick()
        run.settle()
        // The sort dialog's price option reorders the toppings.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rb_sort_price).performClick()
        run.settle()
        // The hidden Nori flakes are still missing after sorting.
        assertEquals(listOf("Sesame", "Tare", "Cream cheese", "Salmon piece", "Kani piece"), options(item))

        // Called for its side effect only: it measures and lays out the lists again after the
        // sort, and the result is discarded.
        lists(item)
        item.findViewById<View>(R.id.button_plus).performClick()
        item.findViewById<EditText>(R.id.notes).setText("No sesame")
        run.settle()
        // The plus button sets the amount to 2: 2 × 38.00 = 76.00.
        assertEquals("R\$76.00", total(item))
        item.findViewById<View>(R.id.finishButton).performClick()
        // The cart's request runs behind the loading view, which hides the button.
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.finishButton).visibility)
        run.settle()
        assertTrue(item.isFinishing)
        back(item, store)
        // The store shows the confirmation once it gets the item screen's result.
        assertTrue("Hot roll, 10 pieces added to the cart" in run.texts(store))

        val line = cart().items!!.single()
        // The saved line keeps the amount 2 and the unit total 38.00 apart, with the note as
        // comments.
        assertEquals(listOf(2, 38.0, "No sesame"), listOf(line.item!!.amount, line.item!!.total, line.item!!.comments))
        assertEquals(mapOf("Topping" to listOf("1 Cream cheese", "1 Tare"), "Extra pieces" to listOf("1 Salmon piece")),
                line.properties!!.associate { it.property!!.name to it.options!!.map { o -> "${o.amount} ${o.name}" }.sorted() })
        // The cart total is amount times unit total: 2 × 38.00.
        assertEquals(76.0, cart().cart!!.total, 1e-9)
    }

    @Test
    fun editingAnItemAlreadyInTheCart() {
        val store = openStore()
        tap(store, "Build your temaki")
        // The temaki's Fillings property asks for exactly two choices.
        val item = shown(run.follow(store), "Fillings")
        tap(item, "Salmon")
        tap(item, "Tuna")
        add(item)
        back(item, store)

        // The bottom navigation item is the parent of the TextView reading "Cart", so the parent
        // is clicked.
        find(store, TextView::class.java).first { it.text.toString() == "Cart" }.let { (it.parent as View).performClick() }
        run.settle()
        store.findViewById<View>(R.id.change_order_info_button).performClick()
        run.settle()
        // The pencil sits inside the edit sheet's dialog, so the search starts at that dialog's
        // window.
        find(ShadowDialog.getLatestDialog().window!!.decorView, View::class.java).first { it.id == R.id.icon_edit }.performClick()
        val edit = shown(run.follow(store), "Fillings")
        // Salmon and Tuna give 31.00.
        assertEquals("R\$31.00", total(edit))

        // Tapping a chosen filling again unchooses it, leaving only Salmon.
        tap(edit, "Tuna") // one filling where two are asked: refused
        add(edit)
        assertFalse(edit.isFinishing)
        assertTrue("Choose from 2 to 2 options in Fillings" in run.texts(edit))
        tap(edit, "Kani")
        // Salmon and Kani give 29.00, less than with Tuna.
        assertEquals("R\$29.00", total(edit))
        add(edit)
        assertTrue(edit.isFinishing)

        // Still one line: the edit replaced the line rather than adding a second one.
        val line = cart().items!!.single()
        assertEquals(29.0, line.item!!.total!!, 1e-9)
        assertEquals(listOf("Kani", "Salmon"), line.properties!!.single().options!!.map { it.name }.sorted())
        assertEquals(29.0, cart().cart!!.total, 1e-9)
    }

    private fun openStore(): Activity {
        val brand = run.start()
        tap(brand, "Toshiro Sushi Centro")
        return run.follow(brand)
    }

    /** The screen once its list shows text: it waits for the server's answer a little longer on a busy machine. */
    private fun shown(activity: Activity, text: String): Activity {
        // Settles up to ten times, stopping once some list shows text; it never fails itself, so a
        // missing text shows up in the next assertion.
        repeat(10) { if (lists(activity).none { text in texts(it) }) run.settle() }
        return activity
    }

    private fun type(field: EditText, text: String) {
        field.setText(text)
        run.settle()
    }

    /**
     * Clicks the finish button, which adds the item or shows why it cannot be added.
     */
    private fun add(item: Activity) {
        item.findViewById<View>(R.id.finishButton).performClick()
        run.settle()
    }

    /**
     * The total shown on the finish button, with its amount applied.
     */
    private fun total(item: Activity) = item.findViewById<TextView>(R.id.finishButtonTotal).text.toString()

    /** A screen opened from the store (search, item options) answers it: the store gets what it answered. */
    private fun back(from: Activity, to: Activity) {
        // Robolectric does not pass results back by itself, so the finished screen's result code
        // and intent are given to the store, which then runs its onActivityResult.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        run.settle()
    }

    private fun tap(activity: Activity, text: String) {
        // Throws NoSuchElementException if no laid-out row shows text.
        row(activity, text).performClick()
        run.settle()
    }

    /** The row of the screen's list that shows text, every row laid out. */
    private fun row(activity: Activity, text: String): View =
            lists(activity).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                    .first { text in texts(it) }

    /**
     * Each row must have a text_unavailable_at_the_moment view, or reading its text throws.
     */
    private fun rows(activity: Activity) = lists(activity).flatMap { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_unavailable_at_the_moment).text.toString() }
    }

    /**
     * mapNotNull skips rows without an option_name view, such as property headers.
     */
    private fun options(activity: Activity) = lists(activity).flatMap { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.option_name)?.text?.toString() }
    }

    /**
     * Measured exactly at 1080 × 20000 so each list lays out all its rows as children, not only
     * the ones a phone screen would fit.
     */
    private fun lists(activity: Activity) = find(activity.window.decorView, RecyclerView::class.java).onEach {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 20000)
    }

    /**
     * Depth-first, the view itself first, then its children in order.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> =
            listOfNotNull(type.takeIf { it.isInstance(view) }?.cast(view)) +
                    if (view is ViewGroup) (0 until view.childCount).flatMap { find(view.getChildAt(it), type) } else emptyList()

    /**
     * Searches a whole activity, starting from its window's decor view.
     */
    private fun find(activity: Activity, type: Class<TextView>) = find(activity.window.decorView, type)

    /**
     * Only views whose own visibility is VISIBLE count; a visible child of a hidden parent still
     * counts.
     */
    private fun texts(view: View): List<String> = find(view, TextView::class.java).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /**
     * Reads the cart found by AppSettings.default.lastUpdated on a new thread and waits for it;
     * throws if there is none.
     */
    private fun cart(): CartWithItems {
        var cart: CartWithItems? = null
        Thread { cart = DeliveryApplication.getInstance().database.cartDao().getCartWithItems(AppSettings.default.lastUpdated) }
                .apply { start(); join() }
        return cart!!
    }
}
