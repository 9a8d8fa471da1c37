/*
 * Describes one option row in both JSON and parcel form: Gson fills the fields through their
 * SerializedName keys, and writeToParcel with the hand-written CREATOR carries an instance between
 * Android components. The two parcel methods must visit the fields in the same order with the same
 * encoding, because a Parcel is read back by position with no field names. Each nullable number
 * travels as an Int presence flag followed by the value, strings go as they are, and id and name
 * come back as "" when the parcel holds null.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One choice of a property (table option). The CREATOR is written by hand in the companion
 * object, so lint's ParcelCreator check is suppressed.
 */
@SuppressLint("ParcelCreator")
data class Option(
    @Expose(serialize = false) @JvmField var uid: Long? = null,
    @SerializedName("id") @JvmField var id: String = "",
    @SerializedName("name") @JvmField var name: String = "",
    @SerializedName("price") @JvmField var price: Double? = null,
    @SerializedName("amount") @JvmField var amount: Int? = null,
    @SerializedName("max_choices") @JvmField var maxChoices: Int? = null,
    @SerializedName("min_choices") @JvmField var minChoices: Int? = null,
    @SerializedName("description") @JvmField var description: String? = null,
    @SerializedName("status") @JvmField var status: String? = null,
    @Expose(serialize = false) @JvmField var propertiesId: Long? = null,
    @Expose(serialize = false) @JvmField var orderId: Long? = null,
    @SerializedName("view_order") @JvmField var viewOrder: Long? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Option> {
            // Reads in the order writeToParcel writes; a nullable number is preceded by an Int
            // flag (non-zero means a value follows).
            override fun createFromParcel(parcel: Parcel): Option {
                // Example: a null uid and id "7" arrive as Int 0 and then the string, so the first
                // argument is null and the second is "7".
                return Option(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null
                )
            }

            override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
        }
    }

    /** The values of status; a null status counts as active. */
    enum class Status(val value: String) {
        Active("ACTIVE"),
        Hidden("HIDDEN")
    }

    override fun describeContents(): Int = 0

    /**
     * Any new field must be added at the same position here and in createFromParcel, or every
     * later read picks up the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A uid of 42 becomes Int 1 then Long 42; a null uid becomes a lone Int 0.
        this@Option.uid?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        writeString(id)
        writeString(name)
        this@Option.price?.let { writeInt(1); writeDouble(it) } ?: writeInt(0)
        this@Option.amount?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        this@Option.maxChoices?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        this@Option.minChoices?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        // Strings need no flag, because a Parcel writes and reads null strings directly.
        writeString(description)
        writeString(status)
        this@Option.propertiesId?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        this@Option.orderId?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        this@Option.viewOrder?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
    }
}
