package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.extensions.TIME_STRING_PATTERN
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One opening shift of a store: a weekday (Calendar.DAY_OF_WEEK numbering, Sunday = 1) with
 * start and end times. The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class StoreBusinessHour(
    @SerializedName("start") @JvmField var startText: String? = null,
    @SerializedName("end") @JvmField var endText: String? = null,
    @SerializedName("day_of_week") @JvmField var dayOfWeek: Int? = null
) : Parcelable {

    /**
     * For a time-of-day text, this is today's date at that time. It is null when startText is
     * empty or matches none of the patterns.
     */
    fun startCalendar(): Calendar? = parse(startText)

    /**
     * Same rules as startCalendar, applied to endText.
     */
    fun endCalendar(): Calendar? = parse(endText)

    companion object {
        /**
         * Reads a date and time as toTimeString writes it, or a time of day ("18:30:00" or
         * "18:30"), which is put on today's date; null for empty or unreadable text.
         */
        private fun parse(text: String?): Calendar? {
            if (text.isNullOrEmpty()) return null
            // The order matters. SimpleDateFormat.parse(String) reads from the start and may stop
            // early, so "HH:mm" alone would accept "18:30:45" and drop the seconds. "HH:mm:ss" is
            // therefore tried before it.
            for (pattern in arrayOf(TIME_STRING_PATTERN, "HH:mm:ss", "HH:mm")) {
                // Non-lenient, so "25:00" is rejected rather than rolled over into 01:00 of the
                // next day.
                val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                val date = try {
                    format.parse(text)
                } catch (e: ParseException) {
                    null
                } ?: continue
                val parsed = Calendar.getInstance().apply { time = date }
                if (pattern == TIME_STRING_PATTERN) return parsed
                // The parsed time of day lies on 1 January 1970. Only hour, minute and second are
                // copied onto the current date in the default time zone, so "18:30" gives today at
                // 18:30:00.000.
                return Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY))
                    set(Calendar.MINUTE, parsed.get(Calendar.MINUTE))
                    set(Calendar.SECOND, parsed.get(Calendar.SECOND))
                    set(Calendar.MILLISECOND, 0)
                }
            }
            return null
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreBusinessHour> {
            override fun createFromParcel(parcel: Parcel): StoreBusinessHour = StoreBusinessHour(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )

            override fun newArray(size: Int): Array<StoreBusinessHour?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // dayOfWeek is written as a flag (1 = a value follows) and the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(startText)
        writeString(endText)
        // createFromParcel reads the two strings and then this flag, in this order.
        this@StoreBusinessHour.dayOfWeek?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
    }
}
