package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The link of an address to a user's saved addresses (embedded in address as _user_address_).
 * The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class UserAddress(
    @Expose(serialize = false) @JvmField var uid: Long? = null,
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("users_id") @JvmField var usersId: Long? = null,
    @SerializedName("stores_id") @JvmField var storesId: Long? = null,
    @SerializedName("addresses_id") @JvmField var addressesId: Long? = null,
    @SerializedName("description") @JvmField var description: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserAddress> {
            override fun createFromParcel(parcel: Parcel): UserAddress {
                // Each call reads a flag and, if it is non-zero, a Long. Arguments are evaluated
                // left to right, so the five calls fill uid, id, usersId, storesId and addressesId
                // in write order.
                fun long() = if (parcel.readInt() != 0) parcel.readLong() else null
                return UserAddress(long(), long(), long(), long(), long(), parcel.readString())
            }

            override fun newArray(size: Int): Array<UserAddress?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // Each nullable number is written as a flag (1 = a value follows) and the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        fun long(value: Long?) = value?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        // This order must match the five long() reads in createFromParcel. description is read
        // last.
        long(uid); long(id); long(usersId); long(storesId); long(addressesId)
        writeString(description)
    }
}
