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
