package com.ellenia.direto.jobs

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ellenia.direto.AppRun
import com.ellenia.direto.views
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.CardDetailsFragment
import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.direto.utils.BackgroundExecutor
import com.ellenia.toshiroSushi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.TimeZone

/** Checkout jobs: from the cart's "next", through login, to an order paid on delivery or online. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {

    /**
     * The calendar below is built in this zone and the server gets the same zone, so its 20:00 is
     * local time when the server checks opening hours.
     */
    private val zone = TimeZone.getTimeZone("America/Sao_Paulo")
    // A Wednesday at 20:00, when Toshiro Sushi Centro is open.
    private val server = DeliveryServer(DeliveryServer.defaultSeed(),
        { Calendar.getInstance(zone).apply { set(2026, Calendar.DECEMBER, 16, 20, 0, 0) }.timeInMillis }, zone).start()
    /**
     * Every step below calls run.settle() before reading the screen, so posted work and background
     * writes have finished by then.
     */
    private val run = AppRun(server)

    @After
    fun stop() = server.shutdown()

    /**
     * Several text views can show the same words; the last one in tree order is taken, and no
     * match at all fails the test here.
     */
    private fun Activity.withText(text: String) = views(window.decorView).last { it is TextView && it.text.toString() == text }

    private fun Activity.tap(view: View) { view.performClick(); run.settle() }

    private fun Activity.type(id: Int, text: String) { findViewById<EditText>(id).setText(text); run.settle() }

    /**
     * Fails with a cast error if no support AlertDialog has been shown yet.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Only message dialogs have this view; a list dialog fails the !! here.
     */
    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Toshiro Sushi Centro, its cart holding one salmon combo (R$ 64,90) to this address. */
    private fun storeWithCart(address: Address = Address().apply { isTakeout = true }): FragmentActivity {
        val brand = run.start()
        // The list has no size of its own here; measuring and laying it out binds the rows, so a
        // holder exists for position 1. Position 0 is the nearest-store row.
        val stores = views(brand.window.decorView).filterIsInstance<RecyclerView>().first()
        stores.measure(0, 0); stores.layout(0, 0, 1000, 2000)
        stores.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val store = run.follow(brand) as FragmentActivity
        val app = DeliveryApplication.getInstance()
        // The item's total equals its price times amount 1, so the cart total starts at 64.90.
        app.cartRepository.ensureCartExists(10) { cart ->
            app.cartRepository.addItem(cart, ItemWithProperties(Item().apply {
                uid = 1; id = 102; name = "Salmon combo, 15 pieces"; numericPrice = 64.9; total = 64.9; amount = 1 }, emptyList()))
        }
        AddressRepository(app.database.addressDao(), BackgroundExecutor()).saveAddress(address, 10) { }
        // Waits for the cart and address writes to land before the caller goes on.
        run.settle()
        return store
    }

    /** The store's tab with this id, tapped; its fragment. */
    private fun FragmentActivity.tab(id: String): Fragment {
        // Fails unless the store screen holds exactly one tab shell.
        val tabs = supportFragmentManager.fragments.filterIsInstance<StoreParentFragment>().single()
        // indexOf gives -1 for an id not among the current tabs, such as the log-in tab once
        // signed in.
        tabs.bottomNavigation.setCurrentItem(tabs.tabs.indexOf(id))
        run.settle()
        return tabs.childFragmentManager.findFragmentByTag(id)!!
    }

    /** The cart's "next" and the way to pay. */
    private fun FragmentActivity.next(way: Int) {
        tab("cart")
        tap(findViewById(R.id.finishButton))
        // way is the row in the payment-way list: these tests use 0 for paying online and 1 for
        // paying on delivery.
        dialog().listView.performItemClick(null, way, way.toLong())
        run.settle()
    }

    /** The cart of storeWithCart; "next", the way to pay, login: the store. */
    private fun checkout(way: Int, address: Address = Address().apply { isTakeout = true }, email: String = "demo@toshirosushi.example"): FragmentActivity {
        val store = storeWithCart(address)
        store.next(way)
        // Signed out, the cart's "next" starts the log-in screen for a result.
        val login = run.follow(store)
        login.type(R.id.email, email)
        login.type(R.id.password, "sushi123")
        login.tap(login.findViewById(R.id.login_button))
        // Robolectric does not hand results between activities, so the log-in screen's result code
        // goes back to the store by hand, with no data.
        shadowOf(store).receiveResult(shadowOf(store).nextStartedActivityForResult.intent, shadowOf(login).resultCode, null)
        run.settle()
        return store
    }

    /** The demo user has a loyalty reward; these orders go without it. */
    private fun declineReward() {
        // The reward offer comes before any other checkout dialog and has to be closed first.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        run.settle()
    }

    /** Taps the payment method with this name. */
    private fun choose(pay: Activity, name: String) {
        val methods = pay.findViewById<RecyclerView>(R.id.payment_methods)
        // The row is the one whose views include the screen's last text with this name; zero or
        // two matching rows fail.
        pay.tap((0 until methods.childCount).map { methods.getChildAt(it) }.single { pay.withText(name) in views(it) })
    }

    /** The screen `from` opens once the order is placed shows it. */
    private fun showsTheNewOrder(from: Activity) {
        val order = run.follow(from)
        // The seed's demo account already has orders 5001 to 5003, so the next order on the server
        // is 5004 whoever places it.
        assertTrue(run.texts(order).toString(), "Order #5004" in run.texts(order))
    }

    /** The screen `from` started for a result, launched; its result goes back once it finishes. */
    private fun <T> answered(from: Activity, use: (Activity) -> T): T {
        val screen = run.follow(from)
        val result = use(screen)
        // Only a finished screen has a result to hand back.
        assertTrue(screen.isFinishing)
        // Result code and intent are passed to `from` by hand, as Robolectric does not deliver
        // them.
        shadowOf(from).receiveResult(shadowOf(from).nextStartedActivityForResult.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        run.settle()
        return result
    }

    @Test
    fun payOnDeliveryInCashWithChange() {
        // The address was saved when its fee was R$ 3,00; the stand-in now charges R$ 5,00.
        val store = checkout(way = 1, address = Address(zipcode = "80010000", number = "10", deliveryFee = DeliveryFee(type = "FIXED", price = 3.0)))
        declineReward()
        // The warning shows the saved fee first, then the new one; the new 5.00 plus the 64.90
        // item gives the 69.90 total.
        assertEquals(store.getString(R.string.delivery_fee_has_changed_warning, "R$3.00", "R$5.00"), dialogMessage())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting the new fee leads on to the payment screen.
        val pay = run.follow(store)
        // Paying on delivery lists only these two methods, in this order.
        assertEquals(listOf("Card on delivery", "Cash"), views(pay.findViewById(R.id.payment_methods)).filterIsInstance<TextView>()
            .filter { it.id == R.id.payment_method_name }.map { it.text.toString() })
        choose(pay, "Cash")
        pay.type(R.id.change, "5000") // change for R$ 50,00, less than the R$ 69,90 total
        pay.tap(pay.findViewById(R.id.finishButton))
        assertTrue(run.texts(pay).toString(), pay.getString(R.string.invalid_change) in run.texts(pay))
        // With no change wanted, the same order goes through.
        pay.tap(pay.findViewById(R.id.no_change_checkbox))
        pay.tap(pay.findViewById(R.id.finishButton))
        showsTheNewOrder(pay)
    }

    @Test
    fun newCustomerOrdersWithNoInvitationPrize() {
        // Signed up on the store's log-in tab: nobody has used the new customer's invitation code yet.
        val store = storeWithCart()
        val auth = store.tab("authentication")
        // Page 1 of the pager is the sign-up form.
        auth.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val form = auth.childFragmentManager.fragments.filterIsInstance<SignUpFragment>().single().view!!
        mapOf(R.id.name to "Bruno Lima", R.id.email to "bruno@example.com", R.id.document to "529.982.247-25", R.id.telephone to "(41) 98765-4321",
            R.id.birthday to "15/03/1990", R.id.password to "secret1", R.id.repeat_password to "secret1").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<CheckBox>(R.id.terms).isChecked = true
        store.tap(form.findViewById(R.id.sign_up_button))
        // Already signed in by the sign-up, so no log-in screen and no reward dialog come in
        // between.
        store.next(way = 1)
        // The takeout address adds no fee and no invitation discount applies, so the total is the
        // item's price alone.
        assertEquals("R$64.90", store.findViewById<TextView>(R.id.total).text.toString())
        val pay = run.follow(store)
        choose(pay, "Cash")
        pay.tap(pay.findViewById(R.id.no_change_checkbox))
        pay.tap(pay.findViewById(R.id.finishButton))
        showsTheNewOrder(pay)
    }

    @Test
    fun payOnlineBySavedOrNewCard() {
        val store = checkout(way = 0)
        declineReward()
        val online = run.follow(store)
        assertTrue(run.texts(online).toString(), "Visa ending in 1111" in run.texts(online))
        // The stand-in refuses the expired saved card and offers to pay on delivery instead.
        online.tap(online.withText("Mastercard ending in 5100"))
        val saved = run.follow(online)
        saved.tap(saved.findViewById(R.id.finish_order))
        assertEquals("Your card ending in 5100 has expired", dialogMessage())
        assertEquals(saved.getString(R.string.pay_on_delivery), dialog().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // Declining keeps paying online; the saved-card screen is then closed by hand.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        saved.finish()

        online.tap(online.findViewById(R.id.new_card_button))
        val form = run.follow(online) as FragmentActivity
        val card = form.supportFragmentManager.fragments.filterIsInstance<CardDetailsFragment>().single()
        fun field(index: Int, text: String) {
            card.fields[index].view!!.findViewById<EditText>(R.id.editText).setText(text)
            run.settle()
            // Settling after setText lets the field's listeners see the text before "right" is
            // tapped.
            form.tap(form.findViewById(R.id.right_button))
        }
        // A 15-digit Amex number.
        field(0, "378282246310005")
        // The name field asks the keyboard for text, in capitals.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, card.fields[1].view!!.findViewById<EditText>(R.id.editText).inputType)
        // A blank name counts as none, and the form stays on this field.
        field(1, " ") // no name: refused on the form
        assertEquals(form.getString(R.string.invalid_field, form.getString(R.string.cardholder_name)), form.findViewById<TextView>(R.id.field_error).text.toString())
        field(1, "Demo Customer")
        field(2, "12/29")
        // Fields are counted from 0: number, name, expiry, CVV.
        assertEquals(3, card.currentPosition) // a valid expiry leads on to the CVV
        // Amex takes a four-digit CVV.
        field(3, "1234")
        form.tap(form.findViewById(R.id.finish_order))
        // The stand-in asks an Amex card for a billing address: the saved one is chosen.
        assertEquals(form.getString(R.string.choose_billing_address), dialog().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker returns the chosen address to the card form through answered.
        answered(form) { picker -> run.tapText(picker.window.decorView, "Rua XV de Novembro, 120") }
        showsTheNewOrder(form)
        // An address saved afterwards (the next cart's) sends no order again.
        AddressRepository(DeliveryApplication.getInstance().database.addressDao(), BackgroundExecutor()).saveAddress(Address().apply { isTakeout = true }, 10) { }
        // Settled several times so that any order this save could set off would have reached the
        // server before it is asked.
        repeat(3) { run.settle() }
        // Blocks until the server answers; orders come newest first.
        val orders = DeliveryApplication.getInstance().webservices.userLastOrders("toshirosushi", "toshiro-centro").toBlocking().first().data!!.orders!!
        // Exactly one new order, 5004, above the seed's three.
        assertEquals(listOf(5004L, 5003L, 5002L, 5001L), orders.map { it.id })
    }

    @Test
    fun orderSentWithoutAConnectionSaysSoAndCanBeSentAgain() {
        val store = checkout(way = 1)
        declineReward()
        val pay = run.follow(store)
        choose(pay, "Card on delivery")
        // With the server down, the order request fails.
        server.shutdown()
        pay.tap(pay.findViewById(R.id.finishButton))
        assertTrue(run.texts(pay).toString(), pay.getString(R.string.generic_error) in run.texts(pay))
        // The button is enabled again, so the same order can be sent once more.
        assertTrue(pay.findViewById<View>(R.id.finishButton).isEnabled)
    }

    @Test
    fun incompleteProfileIsCompletedBeforeTheOrder() {
        // Ana signed up without her document and telephone; the stand-in asks for them at the order.
        val pay = run.follow(checkout(way = 1, email = "ana@toshirosushi.example"))
        // No reward dialog for this account, so the payment screen follows the log-in directly.
        choose(pay, "Card on delivery")
        pay.tap(pay.findViewById(R.id.finishButton))
        assertEquals(pay.getString(R.string.incomplete_profile), dialogMessage())
        // Accepting opens the profile screen for a result.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        answered(pay) { profile ->
            run.editProfile(profile, 1, "52998224725")
            run.editProfile(profile, 3, "41988887777")
            profile.tap(profile.findViewById(R.id.done_button))
        }
        showsTheNewOrder(pay)
    }
}
