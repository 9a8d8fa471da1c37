package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A store's custom pages (JSON "custompages"; kept in the store table as JSON text in the
 * custompages column). The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
class CustomPagesList : ArrayList<CustomPage>(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomPagesList> {
            // The count comes first, then each page's fields in writeToParcel's order.
            override fun createFromParcel(parcel: Parcel): CustomPagesList = CustomPagesList().apply {
                // The count is read first; a count of 0 gives an empty list.
                repeat(parcel.readInt()) {
                    add(CustomPage(
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null
                    ))
                }
            }

            override fun newArray(size: Int): Array<CustomPagesList?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * CustomPage is not Parcelable, so each page is written inline; a new field must be added here
     * and in createFromParcel in the same place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(size)
        this@CustomPagesList.forEach { page ->
            page.uid?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
            writeString(page.url)
            writeString(page.title)
            writeString(page.text)
            page.textLength?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        }
    }
}
