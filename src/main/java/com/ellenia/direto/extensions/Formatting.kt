package com.ellenia.direto.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The pattern toTimeString writes: date and time, so a moved business hour keeps its day. */
internal const val TIME_STRING_PATTERN = "yyyy-MM-dd HH:mm:ss"

/** Two decimals in the device locale, e.g. 12.5 gives "12.50" ("12,50" in Portuguese). */
fun Double.formatDouble(): String = String.format(Locale.getDefault(), "%.2f", this)

/** Like Double.formatDouble, with a null value shown as 0. */
fun formatDouble(value: Double?): String = (value ?: 0.0).formatDouble()

/** The calendar's time in the given SimpleDateFormat pattern, in the device locale. */
fun formatTime(calendar: Calendar, format: String): String =
    SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)

/** True when now is at or after start and before end. */
fun isInRange(now: Calendar, start: Calendar, end: Calendar): Boolean =
    !now.before(start) && now.before(end)

/** Date and time as text in TIME_STRING_PATTERN, e.g. "2024-05-03 18:30:00". */
fun Calendar.toTimeString(): String = SimpleDateFormat(TIME_STRING_PATTERN, Locale.US).format(time)

/** The pattern formatCalendar writes: the server's date and time format, with the zone offset. */
private const val CALENDAR_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ"

/**
 * Date and time as the server writes them, e.g. "2024-05-03T18:30:00-0300", for an order's
 * creation and scheduled times.
 */
fun Calendar.formatCalendar(): String = SimpleDateFormat(CALENDAR_PATTERN, Locale.US).format(time)

/**
 * An order status code as a label: "IN_TRANSIT" gives "In transit". Null stays null.
 */
fun String?.toStatusLabel(): String? =
    this?.replace('_', ' ')?.lowercase(Locale.getDefault())?.replaceFirstChar { it.titlecase(Locale.getDefault()) }

/**
 * A card number shown by its last four digits, e.g. "**** 1111"; empty when it has no digits.
 */
fun formatCardNumber(number: String?): String {
    // Non-digits such as spaces and dashes are dropped first: "4111 1111 1111 1111" gives "****
    // 1111". With fewer than four digits all are shown, so "12" gives "**** 12".
    val digits = number?.filter { it.isDigit() }.orEmpty()
    return if (digits.isEmpty()) "" else "**** " + digits.takeLast(4)
}

/**
 * Compares dotted version names part by part as numbers, so "1.10" is newer than "1.9". A
 * missing part counts as 0 ("2.0" equals "2"), and only a part's leading digits count ("3-beta"
 * is 3).
 */
fun String.isSameOrNewerVersion(other: String): Boolean {
    val mine = versionParts()
    val theirs = other.versionParts()
    // Walks the longer list and pads the shorter with 0. "1.10" against "1.9" is [1, 10] against
    // [1, 9], and the first non-zero difference (+1) gives true. Equal versions fall through to
    // true.
    for (i in 0 until maxOf(mine.size, theirs.size)) {
        val difference = mine.getOrElse(i) { 0 } - theirs.getOrElse(i) { 0 }
        if (difference != 0) return difference > 0
    }
    return true
}

/**
 * A part with no leading digit counts as 0, e.g. "beta" or the empty part in "1..2". So does a
 * part too large for an Int, since toIntOrNull returns null for it.
 */
private fun String.versionParts(): List<Int> =
    trim().split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
