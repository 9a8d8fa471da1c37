package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The brand a store belongs to (table brand; embedded in store as _brand_). The CREATOR is
 * written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class Brand(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("name") @JvmField var name: String = "",
    @SerializedName("encoded_name") @JvmField var encodedName: String = "",
    @SerializedName("cover_photo") @JvmField var coverPhoto: String = "",
    @SerializedName("logo_photo") @JvmField var logoPhoto: String = "",
    @SerializedName("show_store_chooser_by_location") @JvmField var showStoreChooserByLocation: Boolean? = null,
    @SerializedName("settings") @JvmField var settings: BrandSetting? = null
) : Parcelable {

    /** The brand's stores, as the brand info lists them; not a column, and not parcelled. */
    @SerializedName("stores")
    @JvmField
    var stores: List<Store>? = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Brand> {
            // Reads in the order writeToParcel writes; a nullable value is preceded by an Int
            // flag (non-zero means a value follows).
            override fun createFromParcel(parcel: Parcel): Brand {
                // The BrandSetting is read inline, in the order writeToParcel writes its four
                // fields; autoSelectStore is not written, so it comes back null.
                return Brand(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) BrandSetting(
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        parcel.readString() ?: "",
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                    ) else null
                )
            }

            override fun newArray(size: Int): Array<Brand?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        this@Brand.id?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        writeString(name)
        writeString(encodedName)
        writeString(coverPhoto)
        writeString(logoPhoto)
        this@Brand.showStoreChooserByLocation?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        // BrandSetting is not Parcelable, so its fields are written here after the flag 1.
        this@Brand.settings?.let { setting ->
            writeInt(1)
            setting.id?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
            setting.brandsId?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
            writeString(setting.primaryColor)
            setting.shouldShowAddressFirst?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        } ?: writeInt(0)
    }
}
