package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A menu category with its items. The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class Category(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("name") @JvmField var name: String? = null,
    @SerializedName("description") @JvmField var description: String? = null,
    @SerializedName("items") @JvmField var items: List<Item>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            // createTypedArrayList returns null when writeTypedList was given null, so a null
            // items list survives the round trip.
            override fun createFromParcel(parcel: Parcel): Category = Category(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.createTypedArrayList(Item.CREATOR)
            )

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // id is written as a flag (1 = a value follows) and the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        id?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        writeString(name)
        writeString(description)
        // Each Item writes itself; Item.CREATOR must read what Item's writeToParcel writes.
        writeTypedList(items)
    }
}
