/*
 * Checks how ScheduleOrderPresenter's server answer becomes the date picker's range, its disabled
 * days and each day's hours. A mock server answers every request with the same body and records
 * each path. The app's base URL and store setting are pointed at it before the fragment opens. The
 * loop that follows idles the main looper with short sleeps until the reply has reached the
 * picker, after which the picker and `getTimepoints` are read.
 */
package com.ellenia.direto.presenters

import android.os.Looper
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.ScheduleOrderFragment
import com.ellenia.direto.utils.AppSettings
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

/** ScheduleOrderPresenter's available days and hours, from the server's answer to the picker. */
@RunWith(RobolectricTestRunner::class)
class ScheduleOrderRulesTest {

    private val server = MockWebServer()
    /**
     * The dispatcher appends every request path here, so the test can count how often the
     * scheduling endpoint was called.
     */
    private val requests = mutableListOf<String>()

    @After
    fun stop() = server.shutdown()

    /**
     * GregorianCalendar months count from 0, so the 2 here matches the `Triple(…, 2, …)` asserts
     * below. Every day is at 10:00, formatted with its zone offset.
     */
    private fun day(d: Int) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(GregorianCalendar(2030, 2, d, 10, 0).time)

    @Test
    fun pickerSpansTheAvailableDaysAndDisablesThoseWithoutHours() {
        // Out of order on purpose; the 4th is missing and the 5th has no hours.
        val body = """{"status":"success","data":{"available_days":[
            {"date":"${day(6)}","hours":["19:00"]},
            {"date":"${day(3)}","hours":["12:00","12:30"]},
            {"date":"${day(5)}","hours":[]}]}}"""
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request.path
                return MockResponse().setBody(body)
            }
        })
        server.start()
        val app = DeliveryApplication.getInstance()
        // Puts a fixed device id into the secure settings before any request is made.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        // These are set before the fragment opens, so its request goes to the mock server. The
        // store value appears in the path asserted below.
        app.setBaseUrl(server.url("/").toString())
        AppSettings.default.store = "toshiro-centro"

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.ellenia.toshiroSushi.R.style.DeliveryActivity) }.setup().get()
        val fragment = ScheduleOrderFragment()
        // Added by tag with no container, so the fragment has no view of its own.
        activity.supportFragmentManager.beginTransaction().add(fragment, "schedule").commitNow()
        fragment.open()
        // 40 rounds of 25 ms give the network reply about a second to reach the main looper.
        repeat(40) {
            // The picker's own view wants a font asset Robolectric lacks; it is configured before it shows.
            runCatching { shadowOf(Looper.getMainLooper()).idle() }
            Thread.sleep(25)
        }

        // Exactly one request is expected, asking for delivery hours (isTakeout=0) for the
        // configured store.
        assertEquals(1, requests.count { it.contains("/toshiro-centro/hours-order-scheduling?isTakeout=0") })
        val picker = fragment.datePickerDialog!!
        fun ymd(c: Calendar) = Triple(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // The range runs from the earliest to the latest day in the answer, whatever their order
        // in it.
        assertEquals(Triple(2030, 2, 3), ymd(picker.minDate))
        assertEquals(Triple(2030, 2, 6), ymd(picker.maxDate))
        // Day 4 is disabled because it is missing from the answer, and day 5 because its hours
        // list is empty.
        assertEquals(listOf(4, 5), picker.disabledDays.map { it.get(Calendar.DAY_OF_MONTH) }.sorted())

        // A day's timepoints follow its hours list in order, split into hour and minute.
        val hours = fragment.getTimepoints(GregorianCalendar(2030, 2, 3)).map { it.hour to it.minute }
        assertEquals(listOf(12 to 0, 12 to 30), hours)
        assertEquals(listOf(19 to 0), fragment.getTimepoints(GregorianCalendar(2030, 2, 6)).map { it.hour to it.minute })
    }
}
