package com.ellenia.direto.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A weekday's opening hours as the business-hours list shows them: one or two shifts. The
 * CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class BusinessHour(
    @SerializedName("weekday") @JvmField var weekday: String? = null,
    @SerializedName("open") @JvmField var open: Boolean? = null,
    @SerializedName("has_second_shift") @JvmField var hasSecondShift: Boolean? = null,
    @SerializedName("shifts") @JvmField var shifts: List<Shift> = emptyList()
) : Parcelable {

    /** Start and end as text, e.g. "18:00" and "23:00". */
    data class Shift(
        @SerializedName("start") @JvmField var start: String? = null,
        @SerializedName("end") @JvmField var end: String? = null
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BusinessHour> {
            // Reads in the order writeToParcel writes; a nullable Boolean is preceded by an Int
            // flag (non-zero means a value follows), the shifts by their count.
            override fun createFromParcel(parcel: Parcel): BusinessHour = BusinessHour(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                List(parcel.readInt()) { Shift(parcel.readString(), parcel.readString()) }
            )

            override fun newArray(size: Int): Array<BusinessHour?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(weekday)
        // Writes flag 1 and then the value as 1 or 0. A null writes only flag 0. createFromParcel
        // must read in the same order.
        this@BusinessHour.open?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        this@BusinessHour.hasSecondShift?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        // The count goes first, so the reader knows how many start and end pairs follow. For
        // example, 2 shifts write 2 and then four strings.
        writeInt(shifts.size)
        shifts.forEach {
            writeString(it.start)
            writeString(it.end)
        }
    }
}
