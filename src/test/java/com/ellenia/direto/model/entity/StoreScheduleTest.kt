package com.ellenia.direto.model.entity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Whether a store takes orders, when it closes and when it opens next, from its business hours. */
@RunWith(RobolectricTestRunner::class) // the weekday format is a resource of the app
class StoreScheduleTest {

    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    /** A zone in which it is about noon now, so shifts a few hours either side fall on today. */
    @Before
    fun noon() {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Minutes from now in UTC to 12:00. At 09:40 UTC this is 720 - 580 = 140, giving
        // "GMT+02:20". It always lies between -719 and +720, so the zone stays within twelve hours
        // of UTC.
        val offset = 12 * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE))
        val sign = if (offset < 0) '-' else '+'
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%c%02d:%02d", sign, Math.abs(offset) / 60, Math.abs(offset) % 60)))
        // US so the weekday names the schedule builds match those from dayName.
        Locale.setDefault(Locale.US)
    }

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    /** The weekday fromToday days from today, as Calendar numbers it (Sunday = 1). */
    private fun day(fromToday: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, fromToday) }.get(Calendar.DAY_OF_WEEK)

    /**
     * Always US, whatever the default locale, to match the names the schedule gives under
     * Locale.US.
     */
    private fun dayName(fromToday: Int) =
        SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, fromToday) }.time)

    private fun store(vararg hours: StoreBusinessHour) = Store().apply { businessHours = hours.toMutableList() }

    private fun shift(fromToday: Int, start: String, end: String) = StoreBusinessHour(start, end, day(fromToday))

    @Test
    fun ordersNeedTheStoreOpenOrderableAndDelivering() {
        assertTrue(Store().apply { isOpenNow = true; canOrder = 1; deliveryStatus = 1 }.isOpenForOrders())
        assertFalse(Store().apply { isOpenNow = true; canOrder = 0; deliveryStatus = 1 }.isOpenForOrders())
        assertFalse(Store().apply { isOpenNow = null; canOrder = 1; deliveryStatus = 1 }.isOpenForOrders())
        assertFalse(Store().apply { isOpenNow = true; canOrder = 1; deliveryStatus = 2 }.isOpenForOrders())
        // Being deliverable needs the delivery status on both the store and its settings; a null
        // in settings is enough to refuse.
        assertTrue(Store().apply { deliveryStatus = 1; settings = StoreSettings(deliveryStatus = 1) }.isDeliverable())
        assertFalse(Store().apply { deliveryStatus = 1; settings = StoreSettings(deliveryStatus = null) }.isDeliverable())
    }

    @Test
    fun anOpenStoreClosesAtTheEndOfTheShiftUnderWay() {
        assertEquals("13:00", store(shift(0, "08:00", "10:00"), shift(0, "11:00", "13:00")).whenDidStoreClose())
        // A shift ending after midnight closes on the next day.
        assertEquals("01:30", store(shift(0, "11:00:00", "01:30:00")).whenDidStoreClose())
        // Today's only shift is still ahead of noon and tomorrow's does not count, so there is no
        // closing time.
        assertNull(store(shift(0, "14:00", "16:00"), shift(1, "11:00", "13:00")).whenDidStoreClose())
        assertNull(store().whenDidStoreClose())
    }

    @Test
    fun aClosedStoreOpensAtTheNextShift() {
        // The shifts are out of order on purpose: the earliest one still ahead wins, not the first
        // listed, and 08:00 is already past.
        assertEquals("14:00", store(shift(0, "18:00", "22:00"), shift(0, "08:00", "10:00"), shift(0, "14:00", "16:00")).whenDidStoreOpens())
        assertEquals("${dayName(2)}, 09:00", store(shift(2, "09:00", "11:00")).whenDidStoreOpens())
        // Once this week's shifts are over, the next is the first of next week.
        assertEquals("${dayName(7)}, 08:00", store(shift(0, "08:00", "10:00")).whenDidStoreOpens())
        // Yesterday's shift is next six days on, named by yesterday's weekday; it still comes
        // before today's next-week one.
        assertEquals("${dayName(-1)}, 09:00", store(shift(-1, "09:00", "11:00"), shift(0, "08:00", "10:00")).whenDidStoreOpens())
        assertNull(store().whenDidStoreOpens())
    }
}
