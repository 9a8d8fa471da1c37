/*
 * Drives the cart's scheduling and address flows end to end under Robolectric, against a
 * DeliveryServer whose clock is pinned to one instant. Control passes from the brand screen to a
 * store, from the cart into the address picker (DeliveryActivity), and from the picker into a
 * login StoreActivity. Robolectric only records the activities the app starts, so started builds
 * each one from its intent, and answer hands its result back to the activity that started it.
 * After each tap or selection the code calls run.settle, so queued work and server replies finish
 * before the screen's texts are checked.
 */
package com.ellenia.direto.jobs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.ellenia.direto.AppRun
import com.ellenia.direto.views
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.AddressSecondStepFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.MyAddressesFragment
import com.ellenia.direto.fragments.MyLocationFragment
import com.ellenia.direto.fragments.MyStreetFragment
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.fragments.ZipCodeFragment
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.direto.utils.DateHelper
import com.ellenia.toshiroSushi.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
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
import java.util.Calendar
import java.util.TimeZone

/**
 * The cart's schedule and its address or takeout, run from the start on the server stand-in with a
 * fixed clock: Wednesday 16 December 2026, in the default time zone.
 */
@RunWith(RobolectricTestRunner::class)
class AddressScheduleJobsTest {

    /**
     * Created by openStore. Each test must call openStore before stop runs, or the lateinit read
     * throws.
     */
    private lateinit var server: DeliveryServer
    private lateinit var run: AppRun

    @After
    fun stop() = server.shutdown()

    @Test
    fun closedStoreLeadsToTheServersDaysAndHoursAndTheCartShowsTheChosenTime() {
        val store = openStore(hour = 16) // closed between its shifts (11:00-14:30, 18:00-23:00)
        addToCart(store, 0)
        run.tapText(menu(store).view!!, "Salmon combo, 15 pieces")
        // dialogButton checks the button's label before returning it, so the wrong dialog fails
        // here.
        dialogButton(DialogInterface.BUTTON_POSITIVE, "Schedule order").performClick()
        run.settle()

        // The stand-in offers today from 18:00 and the next two days.
        val days = store.fragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        assertEquals(listOf(16, 18), listOf(days.minDate, days.maxDate).map { it[Calendar.DAY_OF_MONTH] })
        // The day is selected on the picker itself, and its OK button is tapped as a user would.
        days.onDayOfMonthSelected(2026, Calendar.DECEMBER, 16)
        days.dialog.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        run.settle()
        val hours = store.fragmentManager.findFragmentByTag("Timepickerdialog") as TimePickerDialog
        // Today's range starts at 18:00, so 17:00 must fall outside it.
        assertTrue("17:00 is not offered", hours.isOutOfRange(Timepoint(17, 0)))
        hours.onValueSelected(Timepoint(18, 0))
        hours.dialog.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        run.settle()

        openCart(store)
        // The Calendar keeps the milliseconds of getInstance, and this division drops them. For
        // example, 18:00:00.437 becomes 18:00:00.000, which matches a time picked by minute.
        val chosen = at(18).apply { set(Calendar.SECOND, 0) }.timeInMillis / 60000 * 60000
        assertTrue(run.texts(store).toString(), DateHelper.formatDateTime(store, chosen) in run.texts(store))
        // The hours were asked once: the chosen time saved in the cart asks for none.
        assertEquals(1, server.paths.count { it.endsWith("/hours-order-scheduling") })
    }

    @Test
    fun closedStoreThatSchedulesNoOrdersSaysSo() {
        val store = openStore(hour = 16, position = 2) // Toshiro Sushi Batel: opens at 18:00, takes no scheduled orders
        run.tapText(menu(store).view!!, "Salmon combo, 15 pieces")
        dialogButton(DialogInterface.BUTTON_POSITIVE, "Schedule order").performClick()
        run.settle()
        // The message comes from a string resource, so the check does not depend on the locale's
        // wording.
        assertTrue(run.texts(store).toString(), store.getString(R.string.cannot_schedule_order_now) in run.texts(store))
    }

    @Test
    fun addressFromZipCodeStreetOrSavedOnesGivesItsFeeAndTakeoutNone() {
        val store = openStore(hour = 12)
        addToCart(store, 1) // Salmon combo, R$ 64,90
        openCart(store)

        // By zip code: one outside the delivery area is refused, one inside gets the R$ 5.00 ring.
        var picker = openPicker(store)
        // Page 2 of the picker's ViewPager is the zip code step.
        val zip = tab<ZipCodeFragment>(picker, 2)
        // The first code is refused, and the picker stays open. Its back button returns to the zip
        // step, so the second pass types into the same field.
        for (code in listOf("83005000", "80010000")) {
            zip.view!!.findViewById<EditText>(R.id.zip_code).setText(code)
            zip.view!!.findViewById<View>(R.id.search_button).performClick()
            run.settle()
            // last takes the second step most recently added by this pass's search.
            val second = fragments(picker.supportFragmentManager).filterIsInstance<AddressSecondStepFragment>().last()
            second.view!!.findViewById<EditText>(R.id.number).setText("10")
            second.view!!.findViewById<View>(R.id.confirm_button).performClick()
            run.settle()
            if (code == "83005000") {
                assertTrue("We don't deliver to this address yet" in run.texts(picker))
                assertFalse(picker.isFinishing)
                second.view!!.findViewById<View>(R.id.back_button).performClick()
            }
        }
        // The picker has finished with the chosen address, and its result goes to the store
        // screen.
        answer(store, picker)
        // The total of 69.90 is the item's 64.90 plus the 5.00 fee.
        assertTrue(run.texts(store).containsAll(listOf("Rua XV de Novembro, 10 - Centro - Curitiba/PR", "R$5.00", "R$69.90")))

        // Near me: with the GPS off it sends to the location settings; back with it on, the button
        // looks again and lists the addresses around.
        picker = openPicker(store)
        val near = tab<MyLocationFragment>(picker, 1)
        run.tapText(near.view!!, near.getString(R.string.turn_on_gps))
        // The GPS button starts the location settings for a result, and the shadow records that
        // intent.
        val settings = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.action)
        // Permission, provider and last known location are all set before the result comes back,
        // so the second tap finds a location.
        shadowOf(picker.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(picker.getSystemService(Context.LOCATION_SERVICE) as LocationManager).run {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = -25.4301; longitude = -49.2701 })
        }
        // A cancelled result is what the settings screen returns.
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null)
        run.tapText(near.view!!, near.getString(R.string.turn_on_gps))
        run.tapText(near.view!!, "Rua XV de Novembro - Centro - Curitiba/PR")
        assertTrue("Confirm the address" in run.texts(picker))

        // By street, up to its second step.
        picker = openPicker(store)
        // Page 3 is the street search.
        val street = tab<MyStreetFragment>(picker, 3)
        street.view!!.findViewById<EditText>(R.id.street).setText("Batel")
        street.view!!.findViewById<View>(R.id.search_button).performClick()
        run.settle()
        run.tapText(street.view!!, "Avenida do Batel - Batel - Curitiba/PR")
        assertTrue("Confirm the address" in run.texts(picker))

        // Saved addresses, once signed in with the demo user.
        run.tapText(tab<MyAddressesFragment>(picker, 0).view!!, "Log in")
        // The login screen is a StoreActivity started by the picker.
        val login = started(picker, StoreActivity::class.java)
        val form = fragments(login.supportFragmentManager).filterIsInstance<LoginFragment>().first().view!!
        form.findViewById<EditText>(R.id.email).setText("demo@toshirosushi.example")
        form.findViewById<EditText>(R.id.password).setText("sushi123")
        form.findViewById<View>(R.id.login_button).performClick()
        run.settle()
        // Login finishes with its result in the picker. The saved address is then tapped, and the
        // picker's own result goes to the store.
        answer(picker, login)
        run.tapText(picker.window.decorView, "Rua XV de Novembro, 120")
        answer(store, picker)
        assertTrue(run.texts(store).toString(), run.texts(store).containsAll(listOf("Rua XV de Novembro, 120 - Apt 31 - Centro - Curitiba/PR", "R$5.00")))

        // Takeout: no address, no fee (the signed-in demo user's loyalty reward takes 15% off).
        store.findViewById<View>(R.id.change_address_button).performClick()
        // Takeout is the dialog's negative button, and delivery is its positive button.
        dialogButton(DialogInterface.BUTTON_NEGATIVE, "Takeout").performClick()
        run.settle()
        // With no fee, 64.90 less 15% is 55.165, which shows as 55.17.
        assertTrue(run.texts(store).containsAll(listOf("Takeout", "Free", "R$55.17")))

        // The delivery areas with their fees.
        store.startActivity(IntentsFactory.createDeliveryAreasIntent(store, false))
        // Opened with false as the factory's second argument, and taken from the intents the store
        // started.
        val areas = started(store, DeliveryActivity::class.java)
        // The delivery areas screen shows prices in a different format than the cart does.
        assertTrue(run.texts(areas).toString(), run.texts(areas).any { "Up to 3 km" in it && "R$ 5,00" in it })
    }

    // --- driving the app ---------------------------------------------------------------------

    private fun at(hour: Int, minute: Int = 0): Calendar =
        Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 16, hour, minute, 0) }

    /** The store screen of Toshiro Sushi Centro (or the store at that row), picked on the brand screen. */
    private fun openStore(hour: Int, position: Int = 1): StoreActivity {
        // Taken once, so the server's clock lambda returns the same instant for the whole test.
        val now = at(hour).timeInMillis
        // Same default zone as at(), so the server and the test agree on the hour.
        server = DeliveryServer(DeliveryServer.defaultSeed(), { now }, TimeZone.getDefault()).start()
        run = AppRun(server)
        val brand = run.start()
        // The list must be measured and laid out before it has view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        val stores = views(brand.window.decorView).filterIsInstance<RecyclerView>().first()
        stores.measure(0, 0)
        stores.layout(0, 0, 1000, 2000)
        stores.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return run.follow(brand) as StoreActivity
    }

    private fun menu(store: StoreActivity) = fragments(store.supportFragmentManager).filterIsInstance<StoreFragment>().first()

    /** Puts one of the first category's items in the cart through the app's CartRepository. */
    private fun addToCart(store: StoreActivity, index: Int) {
        // Reads the categories the store screen has already loaded. Amount is set to 1 before the
        // cart item is built from it.
        val item = menu(store).storePresenter.cachedCategories!!.data!!.categories!![0].items!![index].apply { amount = 1 }
        val carts = CartRepository.getInstance()
        // Cart 10 is created if it is missing, and the item is added in its callback. The settle
        // afterwards lets that work finish.
        carts.ensureCartExists(10) { carts.addItem(it, item.toCartItem(10)) }
        run.settle()
    }

    private fun openCart(store: StoreActivity) {
        val shell = fragments(store.supportFragmentManager).filterIsInstance<StoreParentFragment>().first()
        shell.selectTab(shell.tabs.indexOf("cart"))
        // Settles three times, so work queued by one round still runs before the caller asserts.
        repeat(3) { run.settle() }
    }

    /** The address picker, opened from the cart's address "Change" for a delivery. */
    private fun openPicker(store: StoreActivity): DeliveryActivity {
        store.findViewById<View>(R.id.change_address_button).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE, "Delivery").performClick()
        return started(store, DeliveryActivity::class.java)
    }

    private inline fun <reified T : Fragment> tab(picker: DeliveryActivity, position: Int): T {
        // Turning the pager makes its page fragment current, so the lookup below finds it in the
        // manager.
        views(picker.window.decorView).filterIsInstance<ViewPager>().first().currentItem = position
        run.settle()
        return fragments(picker.supportFragmentManager).filterIsInstance<T>().first()
    }

    /** The activity `from` started last of this type, launched. */
    private fun <A : Activity> started(from: Activity, type: Class<A>): A {
        run.settle()
        // Drains every recorded start from the shadow until it returns null, and keeps the last
        // one for this class. Earlier ones are thrown away. If none matches, last throws.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.last { it.component?.className == type.name }
        // The activity is built and set up from the captured intent, as the system would launch
        // it.
        return Robolectric.buildActivity(type, intent).setup().get().also { run.settle() }
    }

    /** Hands the result `child` finished with to the activity that started it. */
    private fun answer(parent: Activity, child: Activity) {
        // Only a finished child has a final result to pass on.
        assertTrue(child.isFinishing)
        // The child's own intent stands in as the request, and its result code and data are passed
        // as they were set.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        repeat(2) { run.settle() }
    }

    private fun dialogButton(which: Int, text: String): View {
        run.settle()
        // Takes the most recent dialog shown. The cast fails if that dialog is not an AlertDialog.
        val button = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which)
        assertEquals(text, button.text.toString())
        return button
    }

    /**
     * Depth-first over child fragment managers, with each fragment listed before its children, so
     * nested pages are found too.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
}
