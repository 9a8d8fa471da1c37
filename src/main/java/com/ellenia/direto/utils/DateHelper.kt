package com.ellenia.direto.utils

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Util static class to handle Date transformations
 */
object DateHelper {

    /**
     * Shared by formatDate only; day first, then month, then four-digit year.
     */
    private var datePattern = "dd/MM/yyyy"

    /**
     * Function to transform a timestamp into a date string
     * @param timestamp the time in millis to be transformed
     * @return String date
     */
    @JvmStatic
    fun formatDate(timestamp: Long?): String {
        // A new SimpleDateFormat per call, since instances are not thread-safe and this object is
        // global. Uses the default locale and time zone.
        val mask = SimpleDateFormat(datePattern)
        // Throws on a null timestamp; callers must pass a value despite the nullable type.
        return mask.format(Date(timestamp!!))
    }

    /**
     * Function to transform a timestamp into a time string
     * @param timestamp the time in millis to be transformed
     * @return String time
     */
    @JvmStatic
    fun formatTime(timestamp: Long?): String {
        // 24-hour clock, so 1:05 PM prints as "13:05".
        val mask = SimpleDateFormat("HH:mm")
        return mask.format(Date(timestamp!!))
    }

    /**
     * Abbreviated month with date and time, laid out by the system for the device locale.
     */
    @JvmStatic
    fun formatDateTime(context: Context, timestamp: Long?): String = DateUtils.formatDateTime(
        context, timestamp!!,
        DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
    )

    /**
     * Function to format a timestamp as an ISO date
     * @param timestamp the timestamp to be formatted
     * @return a String formatted with yyyy-MM-dd
     */
    @JvmStatic
    fun formatIsoDate(timestamp: Long?): String {
        // Same null rule as formatDate; 0L gives the epoch day in the device time zone.
        return DateFormat.format("yyyy-MM-dd", timestamp!!).toString()
    }

    /**
     * Function to convert a provided Calendar to a string
     * @param calendar the calendar object to be formatted
     * @return a string formatted
     */
    @JvmStatic
    fun formatCalendar(calendar: Calendar): String = formatIsoDate(calendar.timeInMillis)

    /**
     * Function to convert a provided raw date to a display format. Only transforms dates in the form yyyy-MM-ddT...
     * @param rawDate the raw date string
     * @return nullable raw date, or in the format dd/mm/yyyy
     */
    @JvmStatic
    fun toDisplayDate(rawDate: String?): String? {
        // Null in, null out; any other string that does not match is returned unchanged.
        if (rawDate == null) return null
        var result = rawDate
        // Only a string with exactly one "T" is reformatted, e.g. "2020-03-15T10:00" becomes
        // "15/03/2020".
        val parts = rawDate.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size == 2) {
            val dateParts = parts[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Requires exactly three dash-separated pieces; the time part after "T" is dropped.
            if (dateParts.size == 3) {
                result = dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0]
            }
        }
        return result
    }

    /**
     * Function to return a weekday name based on a Int given
     */
    @JvmStatic
    fun weekdayName(weekday: Int): String {
        // Any value outside SUNDAY to FRIDAY, including invalid ones, falls through to "sábado".
        return when (weekday) {
            Calendar.SUNDAY -> "domingo"
            Calendar.MONDAY -> "segunda-feira"
            Calendar.TUESDAY -> "terça-feira"
            Calendar.WEDNESDAY -> "quarta-feira"
            Calendar.THURSDAY -> "quinta-feira"
            Calendar.FRIDAY -> "sexta-feira"
            else -> "sábado"
        }
    }

}
