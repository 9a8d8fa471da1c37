/*
 * Drives the cart tab end to end in Robolectric against a local delivery server seeded with one
 * extra user and one finished order. Every test calls openCart first: it launches the app, picks
 * the second store, writes cart lines through CartRepository as the item screen would, and opens
 * the cart tab. It then keeps the store activity and the ReviewOrderFragment in the two lateinit
 * fields. Tests act on views and dialogs, wait with settle, and check either rendered text or the
 * cart row the app saved in its database.
 */
package com.ellenia.direto.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ellenia.direto.AppRun
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.EditCartFragment
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.presenters.ReviewOrderPresenter
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.toshiroSushi.R
import com.google.gson.JsonParser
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
 * The cart jobs: the store Toshiro Sushi Centro is opened, items are put in its cart with the calls
 * the item screen makes, and the cart tab is tapped.
 */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest {

    // Wednesday 19 June 2024, 19:00 in Curitiba: the store is open. Another customer's order used the
    // demo user's invitation code, so the demo user has a member-get-member prize.
    private val server = DeliveryServer(seed(), { 1718834400000L }, TimeZone.getTimeZone("America/Sao_Paulo")).start()
    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly started server
     * and AppRun over it.
     */
    private val run = AppRun(server)
    /**
     * Writes to the same database the app reads, so lines added here show up in the cart screen
     * after a settle.
     */
    private val cartRepository = CartRepository()
    /**
     * Set only by openCart: any test or helper that reads store or review before openCart throws.
     */
    private lateinit var store: AppCompatActivity
    private lateinit var review: ReviewOrderFragment

    /**
     * The server starts when the instance is built, so it is shut down after every test, including
     * failing ones.
     */
    @After
    fun stop() = server.shutdown()

    /**
     * Parses the default seed, appends to its existing users and orders arrays and serialises it
     * back; the new order belongs to user 2 at store 10, the store these tests open.
     */
    private fun seed(): String = JsonParser().parse(DeliveryServer.defaultSeed()).asJsonObject.apply {
        getAsJsonArray("users").add(JsonParser().parse("""{"id": 2, "first_name": "Friend", "email": "friend@example.com", "password": "friend123"}"""))
        getAsJsonArray("orders").add(JsonParser().parse("""{"id": 5004, "user": 2, "store": 10, "status": "DONE", "created": "2024-03-20T20:00:00-0300", "voucher": "TOSHIRO0001", "items": [{"id": 102, "amount": 1}]}"""))
    }.toString()

    /** A cart line as the item screen makes it: the unit price with its options in total. */
    private fun line(uid: Long, id: Long, name: String, price: Double, amount: Int) =
        ItemWithProperties(Item().apply { this.uid = uid; this.id = id; this.name = name; numericPrice = price; total = price; this.amount = amount }, ArrayList())

    /** Network, database and main looper take their time, more so in the first test. */
    private fun settle() = repeat(3) { run.settle() }

    /**
     * ensureCartExists(10) hands over the cart of store 10, creating it if needed, and every line
     * is added inside that callback, so no line is written before the cart exists; settle then
     * waits for the writes.
     */
    private fun add(vararg lines: ItemWithProperties) {
        cartRepository.ensureCartExists(10) { cart -> lines.forEach { cartRepository.addItem(cart, it) } }
        settle()
    }

    /**
     * Order matters: the store screen is opened and settled before lines are written, and the cart
     * tab is tapped last, so the review fragment is created with the lines already saved.
     */
    private fun openCart(vararg lines: ItemWithProperties): View {
        val brand = run.start()
        val stores = recyclers(brand.window.decorView).first()
        // measure and layout give the list bounds so it binds its rows; without them
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        stores.measure(0, 0); stores.layout(0, 0, 1000, 2000)
        // Adapter position 1 is the second store row, store 10, matching the cart id used by add.
        stores.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        store = run.follow(brand) as AppCompatActivity
        settle()
        add(*lines)
        val shell = store.supportFragmentManager.fragments.filterIsInstance<StoreParentFragment>().first()
        // tabs.indexOf gives -1 if there is no "cart" tab, so the tab's position comes from the
        // fragment's own list rather than a fixed index.
        shell.bottomNavigation.getViewAtPosition(shell.tabs.indexOf("cart")).performClick()
        settle()
        // The cart tab is a child fragment of the store shell, found by its tag "cart".
        review = shell.childFragmentManager.findFragmentByTag("cart") as ReviewOrderFragment
        return review.view!!
    }

    /**
     * Depth-first search that stops at each RecyclerView rather than looking inside it, so nested
     * lists within a list are not returned.
     */
    private fun recyclers(view: View): List<RecyclerView> = if (view is RecyclerView) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { recyclers(group.getChildAt(it)) } } ?: emptyList()

    /** The text of a view, its line breaks as spaces. */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString().replace(Regex("\\s+"), " ")

    /** The address screen's result, an address 300 m from the store (a fee of R$ 5.00). */
    private fun deliverTo() {
        // The result goes straight to the fragment's onActivityResult with RESULT_OK and an
        // Address extra, as the address screen would hand it back; settle lets the fee be worked
        // out.
        review.onActivityResult(9, Activity.RESULT_OK, Intent().putExtra("address", Address(id = 555, street = "Rua XV de Novembro", number = "100",
            zipcode = "80010000", neighborhood = "Centro", city = "Curitiba", state = "PR", lat = "-25.4300", lng = "-49.2700")))
        settle()
    }

    /**
     * Runs read on a new thread and join blocks until it finishes, so the DAO query is made off
     * the test's main thread and its value is visible once join returns.
     */
    private fun <T> offMain(read: () -> T): T {
        var value: T? = null
        Thread { value = read() }.apply { start(); join() }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun cartShowsItemsSubtotalDeliveryFeeAndTotal() {
        // Two combos and one soda give 2 × 64.90 + 6.50 = 136.30.
        val cart = openCart(line(7001, 102, "Salmon combo, 15 pieces", 64.9, 2), line(7002, 401, "Soda can", 6.5, 1))
        // order_info lists each line as amount, "x" and name; text() turns its line breaks into
        // spaces.
        assertEquals("2x Salmon combo, 15 pieces 1x Soda can", cart.text(R.id.order_info))
        assertEquals("R$136.30", cart.text(R.id.subtotal))
        // No address yet: no fee.
        assertEquals("R$136.30", cart.text(R.id.total))
        // Adding the address is the only change between the two totals.
        deliverTo()
        assertEquals("R$5.00", cart.text(R.id.delivery_fee))
        // 136.30 + 5.00 fee = 141.30.
        assertEquals("R$141.30", cart.text(R.id.total))
        assertEquals("Next", cart.text(R.id.finishButtonLabel))
    }

    @Test
    fun editCartChangesAnAmountAndDeletesAnItem() {
        val cart = openCart(line(7001, 102, "Salmon combo, 15 pieces", 64.9, 2), line(7002, 401, "Soda can", 6.5, 1))
        // Opens the EditCartFragment sheet over the cart.
        cart.findViewById<View>(R.id.change_order_info_button).performClick()
        settle()
        // The sheet is added to the review fragment's own fragment manager, not to its children.
        val sheet = review.fragmentManager!!.fragments.filterIsInstance<EditCartFragment>().first()
        val rows = sheet.dialog!!.findViewById<RecyclerView>(R.id.storeRecyclerView)
        // The sheet's rows get bounds so their view holders exist before positions 1 and 0 are
        // tapped.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        // The soda deleted by mistake comes back with the snackbar's undo.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.icon_delete).performClick()
        settle()
        // Deleting the soda updates the cart screen under the sheet at once.
        assertEquals("2x Salmon combo, 15 pieces", cart.text(R.id.order_info))
        assertTrue(run.texts(store).contains("Soda can removed from the cart"))
        // The snackbar's action puts the deleted soda back.
        store.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        settle()
        assertEquals("2x Salmon combo, 15 pieces 1x Soda can", cart.text(R.id.order_info))
        // The pencil opens the item screen on the line; its save (three combos) comes back to the sheet.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.icon_edit).performClick()
        val edit = shadowOf(store).nextStartedActivityForResult
        // The item screen is started for a result, with the line's uid 7001 as cart_item_to_edit.
        assertEquals(7001L, edit.intent.getLongExtra("cart_item_to_edit", 0))
        // The test plays the item screen's save: it removes the 7001 line from the presenter's
        // cart and, in the removal's callback, adds it back with an amount of 3.
        val old = (review.presenter as ReviewOrderPresenter).cart!!
        cartRepository.removeItem(old, old.items!!.first { it.item!!.uid == 7001L }) { cartRepository.addItem(it, line(7001, 102, "Salmon combo, 15 pieces", 64.9, 3)) }
        settle()
        // Handing the RESULT_OK back to the store dismisses the sheet.
        shadowOf(store).receiveResult(edit.intent, Activity.RESULT_OK, null)
        settle()
        assertFalse(sheet.isAdded)
        // 3 × 64.90 + 6.50 = 201.20.
        assertEquals("R$201.20", cart.text(R.id.subtotal))
    }

    @Test
    fun orderNotesAndInvoiceDocumentAreKept() {
        val cart = openCart(line(7001, 102, "Salmon combo, 15 pieces", 64.9, 1))
        cart.findViewById<View>(R.id.order_notes).performClick()
        val notes = ShadowDialog.getLatestDialog() as AlertDialog
        notes.findViewById<EditText>(R.id.order_notes_input)!!.setText("No wasabi, please")
        notes.getButton(Dialog.BUTTON_POSITIVE).performClick()
        settle()
        // The note is saved on the cart row of store 10, not only shown.
        assertEquals("No wasabi, please", offMain { DeliveryApplication.getInstance().database.cartDao().getCartById(10)!!.notes })
        assertEquals("No wasabi, please", cart.text(R.id.order_notes))

        cart.findViewById<View>(R.id.invoice_document).performClick()
        val invoice = ShadowDialog.getLatestDialog() as AlertDialog
        val document = invoice.findViewById<EditText>(R.id.document)!!
        // A CPF with wrong check digits is refused.
        document.setText("123.456.789-00")
        // The positive button does not close the dialog while the document fails the CPF check.
        invoice.getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertTrue(invoice.isShowing)
        assertEquals("Invalid document", invoice.findViewById<TextInputLayout>(R.id.name_wrapper)!!.error)
        document.setText("529.982.247-25")
        invoice.getButton(Dialog.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(invoice.isShowing)
        // The accepted document is stored as its eleven digits, with dots and dash taken out.
        assertEquals("52998224725", offMain { DeliveryApplication.getInstance().database.invoiceDao().current()!!.registeredDocument })
    }

    @Test
    fun voucherCodeIsCheckedByTheServer() {
        // Two combos give 129.80, with no address and so no delivery fee.
        val cart = openCart(line(7001, 102, "Salmon combo, 15 pieces", 64.9, 2))
        cart.findViewById<View>(R.id.voucher_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<EditText>(R.id.text_input)
        code.setText("NOPE")
        // The code is sent to the server; a code it does not know leaves the dialog open with an
        // error on its input.
        dialog.findViewById<View>(R.id.btn_proceed).performClick()
        settle()
        assertEquals("Voucher code not found", dialog.findViewById<TextInputLayout>(R.id.text_wrapper).error)
        code.setText("WELCOME10")
        dialog.findViewById<View>(R.id.btn_proceed).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertEquals("10%", cart.text(R.id.voucher_discount))
        // 10% of 129.80 is 12.98, and 129.80 − 12.98 = 116.82.
        assertEquals("R$116.82", cart.text(R.id.total))
    }

    @Test
    fun loyaltyAndMemberGetMemberDiscountsWhenOffered() {
        val cart = openCart(line(7001, 102, "Salmon combo, 15 pieces", 64.9, 2))
        // Logs in through the app's own web services, blocking until the first response, then
        // saves the user and token so the cart screen gets that user's discounts.
        val login = DeliveryApplication.getInstance().webservices
            .login("toshirosushi", "toshiro-centro", "demo@toshirosushi.example", "sushi123", "robolectric").toBlocking().first()
        UserRepository.getInstance().saveUser(login.data!!.user!!, login.data!!.token!!.accessToken!!, null)
        settle()
        // The loyalty reward the demo user has earned is applied by itself: 15% off.
        assertEquals("Every 3 delivered orders earn 15% off the next one", cart.text(R.id.loyalty_description))
        // 129.80 × 0.85 = 110.33.
        assertEquals("R$110.33", cart.text(R.id.total))
        // Only one discount at a time: the member-get-member prize replaces the loyalty reward.
        cart.findViewById<View>(R.id.member_get_member_button).performClick()
        settle()
        // 129.80 − 10.00 = 119.80: the prize takes a fixed 10.00 off, and the loyalty 15% no
        // longer applies.
        assertEquals("R$119.80", cart.text(R.id.total))
        // A voucher replaces it in turn, in the total and in the cart the order is made from.
        cart.findViewById<View>(R.id.voucher_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.text_input).setText("SAVE15")
        dialog.findViewById<View>(R.id.btn_proceed).performClick()
        settle()
        // 129.80 − 15.00 = 114.80.
        assertEquals("R$114.80", cart.text(R.id.total))
        // Reads the saved cart's voucher code only when it is marked applied; otherwise the value
        // is null and the assertion fails.
        assertEquals("SAVE15", offMain { DeliveryApplication.getInstance().database.cartDao().getCartById(10)!!.voucher?.takeIf { it.applied == true }?.code })
    }

    @Test
    fun upsellItemFromTheCarouselIsAdded() {
        val cart = openCart(line(7001, 102, "Salmon combo, 15 pieces", 64.9, 2))
        val carousel = cart.findViewById<RecyclerView>(R.id.upsell_recycler_view)
        // Gives the carousel bounds so its first two suggestions are bound.
        carousel.measure(0, 0); carousel.layout(0, 0, 1000, 400)
        assertEquals(2, carousel.adapter!!.itemCount)
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a suggestion starts the item screen with the offered Item as its "item" extra.
        val offered = shadowOf(store).nextStartedActivity.getParcelableExtra<Item>("item")
        assertEquals("Soda can", offered.name)
        // The test plays the item screen's save: a copy with a new uid, amount 1 and its own price
        // as total.
        add(ItemWithProperties(offered.copy(uid = 7003, total = offered.numericPrice, amount = 1), ArrayList()))
        assertEquals("2x Salmon combo, 15 pieces 1x Soda can", cart.text(R.id.order_info))
        // 2 × 64.90 + 6.50 = 136.30.
        assertEquals("R$136.30", cart.text(R.id.subtotal))
        // The soda, now in the cart, drops out of the suggestions: 2 becomes 1.
        assertEquals(1, carousel.adapter!!.itemCount)
    }

    @Test
    fun belowTheMinimumOrderTheFinishButtonSaysSo() {
        // 2 × 6.50 = 13.00, below the store's 30.00 minimum.
        val cart = openCart(line(7002, 401, "Soda can", 6.5, 2))
        assertEquals("Minimum order of R$30.00", cart.text(R.id.finishButtonLabel))
        // With the minimum unmet, the button shows a dialog instead of going on.
        cart.findViewById<View>(R.id.finishButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The minimum order of this store is R$30.00.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
