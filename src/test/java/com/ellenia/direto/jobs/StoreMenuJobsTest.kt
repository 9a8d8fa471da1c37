package com.ellenia.direto.jobs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellenia.direto.AppRun
import com.ellenia.direto.R
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.stubs.server.DeliveryServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.ZonedDateTime
import java.util.TimeZone

/**
 * The store jobs as a user runs them: starting the app and choosing a store, and the store's menu
 * screen. The server's clock is fixed on a Monday at 12:00 in Curitiba, when Centro and Express are
 * open and Batel is closed (and takes no scheduled orders).
 */
@RunWith(RobolectricTestRunner::class)
class StoreMenuJobsTest {

    /**
     * Clock and server share this zone, so 12:00 is local time against opening hours.
     */
    private val zone = TimeZone.getTimeZone("America/Sao_Paulo")
    private val server = DeliveryServer(DeliveryServer.defaultSeed(),
        { ZonedDateTime.of(2026, 12, 14, 12, 0, 0, 0, zone.toZoneId()).toInstant().toEpochMilli() }, zone).start()
    private val run = AppRun(server)

    @After
    fun stop() {
        server.shutdown()
    }

    @Test
    fun startAndChooseStore() {
        val brand = run.start()
        // The "Use my location" row shows alongside the stores.
        assertTrue(shown(brand).containsAll(listOf("Toshiro Sushi Centro", "Toshiro Sushi Batel", "Toshiro Sushi Express", "Use my location")))

        // the filter: only the open stores stay
        shadowOf(brand).clickMenuItem(R.id.filter)
        val filter = ShadowDialog.getLatestDialog() as AlertDialog
        // Row 0 of the filter dialog keeps only open stores; the positive button applies it.
        filter.listView.performItemClick(filter.listView.getChildAt(0), 0, 0)
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.settle()
        assertTrue("Toshiro Sushi Express" in shown(brand))
        assertFalse("Toshiro Sushi Batel" in shown(brand))

        // the nearest store, from a place no store delivers to: told so, and still on the list
        val app = DeliveryApplication.getInstance()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // About 340 km from the point used further down.
        locate(-23.55, -46.63)
        brand.findViewById<View>(R.id.setMyLocationButton).performClick()
        run.settle()
        assertTrue("There is no store near you yet." in shown(brand))
        // No store screen is started.
        assertEquals(null, shadowOf(brand).peekNextStartedActivity())

        // then from the centre of Curitiba: Centro opens
        locate(-25.43, -49.27)
        brand.findViewById<View>(R.id.setMyLocationButton).performClick()
        val store = run.follow(brand)
        assertTrue(store is StoreActivity)
        assertTrue("Toshiro Sushi Centro" in shown(store))
    }

    @Test
    fun aWaitingLocationRequestEndsWithTheBrandScreen() {
        val brand = run.start()
        shadowOf(DeliveryApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // No fix yet, so "Use my location" waits for one; the screen then closes for good.
        val screen = Robolectric.buildActivity(brand.javaClass, brand.intent).setup()
        run.settle()
        screen.get().findViewById<View>(R.id.setMyLocationButton).performClick()
        run.settle()
        val manager = shadowOf(DeliveryApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // One listener waits for a fix.
        assertEquals(1, manager.getLocationUpdateListeners().size)
        screen.pause().stop().destroy()
        // Destroying the screen takes its listener off.
        assertEquals(0, manager.getLocationUpdateListeners().size)
    }

    @Test
    fun storeMenu() {
        // Position 1 of the store list.
        val store = pick(run.start(), 1)
        val texts = shown(store)
        assertTrue(texts.containsAll(listOf("Toshiro Sushi Centro", "Rua XV de Novembro, 700 - Centro - Curitiba/PR", "Combos", "Most ordered",
            "Toshiro combo, 20 pieces", "R$ 79,90", "Salmon combo, 15 pieces", "R$ 64,90", "Menu", "Log in", "Cart")))
        // The footer writes amounts as "R$150.00", the info dialog below as "R$ 150,00".
        assertTrue("Free delivery on orders from R$150.00" in texts)

        // business hours, from the header's opening-hours button
        store.findViewById<View>(R.id.store_time_table).performClick()
        assertTrue(dialogTexts().containsAll(listOf("Monday", "11:00 - 14:30", "18:00 - 23:00")))
        ShadowDialog.getLatestDialog().dismiss()

        // more info: delivery fee, waiting time, phone
        shadowOf(store).clickMenuItem(R.id.more_info)
        assertTrue(dialogTexts().containsAll(listOf("Free delivery on orders from R$ 150,00", "40 to 60 min", "(41) 3333-0010")))
        ShadowDialog.getLatestDialog().dismiss()

        // an item into the cart: the free-delivery footer counts down and the cart tab counts it
        row(store, "Salmon combo, 15 pieces").performClick()
        run.settle()
        assertTrue(shown(store).toString(), "Salmon combo, 15 pieces added to the cart" in shown(store))
        // 150.00 - 64.90 = 85.10 left for free delivery; "1" is the cart tab's count.
        assertTrue(shown(store).containsAll(listOf("Add R$85.10 for free delivery", "Cart", "1")))

        // other stores: Batel is closed and takes no scheduled orders, so an item tapped there
        // only brings the closed-store alert, and Batel's cart tab counts nothing
        shadowOf(store).clickMenuItem(R.id.other_stores)
        // Position 2 here is the closed store.
        val batel = pick(run.follow(store), 2)
        row(batel, "Salmon combo, 15 pieces").performClick()
        run.settle()
        assertTrue(dialogTexts().containsAll(listOf("Closed now", "Schedule order")))
        assertFalse("Salmon combo, 15 pieces added to the cart" in shown(batel))
        assertFalse("1" in shown(batel))
    }

    /** The texts the screen shows, its lists laid out tall enough for every row. */
    private fun shown(activity: Activity): List<String> {
        // A list has no size of its own in these tests; this height binds every row, so rows off
        // the screen are read too.
        listOf(R.id.storeRecyclerView, R.id.menuRecyclerView).mapNotNull { activity.findViewById<RecyclerView>(it) }.forEach {
            it.measure(0, 0)
            it.layout(0, 0, 1000, 4000)
        }
        return run.texts(activity)
    }

    private fun locate(lat: Double, lng: Double) {
        val manager = DeliveryApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
    }

    /** Taps the store at this position of the brand screen's list (0 is the nearest-store row). */
    private fun pick(brand: Activity, position: Int): Activity {
        // Lays out the list so the holder at this position exists.
        shown(brand)
        brand.findViewById<RecyclerView>(R.id.storeRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return run.follow(brand)
    }

    /** The menu row showing this text. */
    private fun row(store: Activity, text: String): View {
        shown(store)
        val list = store.findViewById<RecyclerView>(R.id.menuRecyclerView)
        // Only bound rows are children; fails if none shows the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    /** The texts of the dialog shown last, each line of a message apart and without its "Day: " label. */
    private fun dialogTexts(): List<String> {
        run.settle()
        val view = ShadowDialog.getLatestDialog().window!!.decorView
        lists(view).forEach {
            it.measure(0, 0)
            it.layout(0, 0, 1000, 2000)
        }
        // "Monday: 11:00 - 14:30" becomes "11:00 - 14:30"; a line without ": " stays whole.
        return texts(view).flatMap { it.split("\n") }.map { it.substringAfter(": ") }
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and all their children give no text.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
