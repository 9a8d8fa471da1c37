/*
 * Checks ReviewOrderPresenter's total, its checks before payment and its finish-button state
 * through a real ReviewOrderFragment in a bare activity. `open` builds a new activity, fragment
 * and store each time, so a test can call it again with another store setup. The presenter's
 * store, address and cart are set directly. Results are read from the fragment's fields, the next
 * started activity and the latest dialog. The cart always holds one item priced 20 with amount 2,
 * and `delivery()` adds a fixed fee of 7.
 */
package com.ellenia.direto.presenters

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** ReviewOrderPresenter's total with its delivery fee, and its checks before payment, through its fragment. */
@RunWith(RobolectricTestRunner::class)
class ReviewOrderRulesTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: ReviewOrderFragment
    private lateinit var presenter: ReviewOrderPresenter

    private fun open(open: Boolean = true, freeDeliveryMinimum: Double? = null) {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.ellenia.toshiroSushi.R.style.DeliveryActivity) }.setup().get()
        fragment = ReviewOrderFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()
        presenter = fragment.presenter as ReviewOrderPresenter
        // The store is set only after the fragment is attached and settled, and `settings` is
        // written straight through.
        presenter.store = Store().apply {
            id = 10L; isOpenNow = open; canOrder = 1; deliveryStatus = 1
            settings.freeDeliveryMinimum = freeDeliveryMinimum
            settings.primaryColor = "#C62828"
        }
    }

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle() }

    private fun cart(address: Address?) = CartWithItems().apply {
        // One line of 20 × 2 gives the 40 that the totals and the free-delivery minimum are
        // compared against.
        items = listOf(ItemWithProperties(Item().apply { numericPrice = 20.0; amount = 2 }, emptyList()))
        cart = Cart(id = 10L, address = address)
    }

    private fun delivery() = Address().apply { deliveryFee = DeliveryFee(type = "FIXED", price = 7.0) }

    private fun total(address: Address?): Double {
        // The address goes both on the presenter and, through `cart`, on the cart itself.
        presenter.address = address
        presenter.cart = cart(address)
        presenter.calculateTotal()
        settle()
        return fragment.mTotalPrice!!
    }

    @Test
    fun totalAddsTheFeeSaveForTakeoutAndFreeDelivery() {
        open()
        // Delivery: 40 + 7 = 47. Takeout drops the fee to 40. A free-delivery minimum of exactly
        // 40 waives the fee, while 40.01 keeps it at 47.
        assertEquals(47.0, total(delivery()), 1e-9)
        assertEquals(40.0, total(delivery().apply { isTakeout = true }), 1e-9)
        open(freeDeliveryMinimum = 40.0)
        assertEquals(40.0, total(delivery()), 1e-9)
        open(freeDeliveryMinimum = 40.01)
        assertEquals(47.0, total(delivery()), 1e-9)
    }

    @Test
    fun paymentNeedsAnOpenStoreOrASchedule() {
        open(open = false)
        total(delivery())
        presenter.onAboutToGoToPayment(0)
        settle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // A scheduled time one hour ahead (3,600,000 ms) lets payment go ahead even though the
        // store is closed.
        presenter.cart!!.cart!!.scheduledTimestamp = System.currentTimeMillis() + 3_600_000
        presenter.onAboutToGoToPayment(0)
        settle()
        assertNotNull(shadowOf(activity).nextStartedActivity) // logged out: the login screen
    }

    @Test
    fun paymentNeedsAnAddress() {
        open()
        // With no address, a dialog is shown and no activity starts. After an address is set, the
        // same call starts one.
        total(null)
        presenter.onAboutToGoToPayment(0)
        settle()
        assertNotNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
        total(delivery())
        presenter.onAboutToGoToPayment(0)
        settle()
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }

    private fun finishState(address: Address?, takeoutKeepsMinimum: Boolean = false): Int {
        // A minimum of 50 against a cart subtotal of 40 puts every cart in these cases below the
        // minimum.
        presenter.store!!.minimumOrder = 50.0
        presenter.store!!.settings.applyMinimumOrderToTakeout = takeoutKeepsMinimum
        presenter.address = address
        presenter.onGotCart(cart(address).apply { cart!!.subtotal = 40.0 })
        settle()
        return fragment.mFinishButtonState
    }

    @Test
    fun minimumOrderHoldsBackDeliveryButNotTakeoutUnlessTheStoreSaysSo() {
        open()
        // Delivery below the minimum gives state 1. Takeout gives 2, unless the store applies the
        // minimum to takeout too, which gives 1 again.
        assertEquals(1, finishState(delivery()))
        assertEquals(2, finishState(delivery().apply { isTakeout = true }))
        assertEquals(1, finishState(delivery().apply { isTakeout = true }, takeoutKeepsMinimum = true))
    }
}
