package com.ellenia.direto.jobs

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import com.ellenia.direto.AppRun
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.toshiroSushi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account jobs as a user runs them: the demo user signs in on the store's login tab, then
 * follows their orders (and repeats one), edits their profile and logs out, and sees their
 * promotions.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private lateinit var server: DeliveryServer
    private lateinit var run: AppRun

    @After
    fun stop() = server.shutdown()

    @Test
    fun ordersAreListedShownAndRepeated() {
        // The latest order is on its way, so the menu's footer shows it.
        start(DeliveryServer.defaultSeed().replace("\"DONE\", \"created\": \"2024-03-15", "\"IN_TRANSIT\", \"created\": \"2024-03-15"))
        val store = signedInStore()
        tab(store, "my_orders")
        shows(store, "Order #5003", "Status: In transit", "Order #5001", "Status: Done")
        // Row 0 is the latest order, #5003.
        list(store, R.id.lastOrdersRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val order = run.follow(store)
        // R$80.80 is the R$75.80 of items plus the R$5.00 delivery fee.
        shows(order, "Order #5003", "Status: In transit", "2x", "Salmon temaki", "Rua XV de Novembro, 120 - Apt 31", "R$5.00", "R$80.80", "Ring twice")
        order.findViewById<View>(R.id.repeatButton).performClick()
        run.settle()
        // Repeating finishes the order screen and puts its items back in the cart.
        assertTrue(order.isFinishing)
        tab(store, "cart")
        shows(store, "2x Salmon temaki", "R$75.80", "Ring twice")

        // Back in the app later, the menu shows how the last order is doing.
        val again = pickStore(run.start())
        // This is a new launch over the same server, and the footer reads the last order's number
        // and status.
        shows(again, "#5003 - In transit")
        again.findViewById<View>(R.id.last_order_footer).performClick()
        shows(run.follow(again), "Order #5003", "Status: In transit")
    }

    @Test
    fun profileShowsSavesAndLogsOut() {
        start()
        val store = signedInStore()
        tab(store, "my_profile")
        shows(store, "Demo Customer", "demo@toshirosushi.example", "(41) 99999-0000", "HOME", "Rua XV de Novembro, 120 - Apt 31")
        // The e-mail field asks for a text keyboard for e-mail.
        val email = list(store, R.id.profile_list).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<EditText>(R.id.edit_text)
        // Row 2 of the profile list is the e-mail field.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.inputType)
        shows(store, "Visa ending in 1111") // the store takes online payment: the saved cards
        // A telephone too short is refused with its message, and nothing is sent.
        run.editProfile(store, 3, "4199")
        // Row 3 is the telephone, and a four-digit value is refused with this message.
        shows(store, "Invalid telephone")
        // Row 0 is the name. Switching tabs away and back reloads the profile, which must then
        // show the new name.
        run.editProfile(store, 0, "Demo Sushi Lover")
        tab(store, "menu")
        tab(store, "my_profile")
        shows(store, "Demo Sushi Lover", "demo@toshirosushi.example", "52998224725")

        store.findViewById<View>(R.id.logout_button).performClick()
        run.settle()
        // Signed out, the tabs shrink to menu, authentication and cart.
        assertEquals(listOf("menu", "authentication", "cart"), parent(store).tabs)
    }

    @Test
    fun promotionsShowLoyaltyAndInvitation() {
        start()
        val store = signedInStore()
        tab(store, "promotions")
        shows(store, "Loyalty program", "Every 3 delivered orders earn 15% off the next one", "You have a prize to use!", "TOSHIRO0001")
        val progress = store.findViewById<ProgressBar>(R.id.loyalty_progressbar)
        // The bar's max is the 3 delivered orders a reward needs. At 3 of 3 the prize is shown.
        assertEquals(3, progress.max)
        assertEquals(3, progress.progress)

        store.findViewById<View>(R.id.send_code_button).performClick()
        // The button starts a chooser, and the share intent it wraps is its EXTRA_INTENT.
        val chooser = shadowOf(store).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Use my code TOSHIRO0001 on your first order and get a discount!", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun start(seed: String = DeliveryServer.defaultSeed()) {
        // Each test starts its own server, and stop shuts it down afterwards.
        server = DeliveryServer(seed).start()
        run = AppRun(server)
    }

    /** The brand's store list: position 1 is Toshiro Sushi Centro. */
    private fun pickStore(brand: Activity): Activity {
        val stores = views(brand.window.decorView, RecyclerView::class.java).first()
        // Measured and laid out so the list binds its rows. findViewHolderForAdapterPosition gives
        // null for a row that is not bound.
        stores.measure(0, 0)
        stores.layout(0, 0, 1000, 2000)
        stores.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return run.follow(brand)
    }

    /** The store, signed in on its login tab as the demo user. */
    private fun signedInStore(): Activity {
        val store = pickStore(run.start())
        tab(store, "authentication")
        store.findViewById<EditText>(R.id.email).setText("demo@toshirosushi.example")
        store.findViewById<EditText>(R.id.password).setText("sushi123")
        store.findViewById<View>(R.id.login_button).performClick()
        run.settle()
        return store
    }

    private fun parent(store: Activity) =
        (store as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<StoreParentFragment>().first()

    private fun tab(store: Activity, id: String) {
        val parent = parent(store)
        // tabs lists the tab ids in bottom-navigation order, so an id's index is its item.
        parent.bottomNavigation.setCurrentItem(parent.tabs.indexOf(id))
        run.settle()
    }

    /** A list of the screen laid out tall enough for all its rows. */
    private fun list(activity: Activity, id: Int): RecyclerView = activity.findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        // The list is 20000 pixels tall, so every row is bound and can be found.
        layout(0, 0, 1000, 20000)
    }

    private fun shows(activity: Activity, vararg texts: String) {
        views(activity.window.decorView, RecyclerView::class.java).forEach { it.measure(0, 0); it.layout(0, 0, 1000, 20000) }
        val shown = run.texts(activity)
        // Each text only has to appear within some shown text. The failure message lists
        // everything shown.
        texts.forEach { assertTrue("$it in $shown", shown.any { text -> it in text }) }
    }

    /**
     * Depth first, with a matching view coming before its descendants.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(view) }?.cast(view)) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it), type) } else emptyList()
}
