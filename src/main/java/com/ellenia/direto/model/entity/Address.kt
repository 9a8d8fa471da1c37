package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.utils.Utils
import com.google.gson.annotations.Expose
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A delivery address (table address, one row per store it is selected at; embedded in store,
 * cart and orders as _address_). The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class Address(
    @Expose(serialize = false) @JvmField var uid: Long? = null,
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("street") @JvmField var street: String? = null,
    @SerializedName("zipcode") @JvmField var zipcode: String? = null,
    @SerializedName("zip_code") @JvmField var zipCode: String? = null,
    @SerializedName("number") @JvmField var number: String? = null,
    @SerializedName("complement") @JvmField var complement: String? = null,
    @SerializedName("city") @JvmField var city: String? = null,
    @SerializedName("state") @JvmField var state: String? = null,
    @SerializedName("neighborhood") @JvmField var neighborhood: String? = null,
    @SerializedName("lat") @JvmField var lat: String? = null,
    @SerializedName("lng") @JvmField var lng: String? = null,
    @SerializedName("geo_lat") @JvmField var geoLat: String? = null,
    @SerializedName("geo_lng") @JvmField var geoLng: String? = null,
    @SerializedName("is_takeout") @JvmField var isTakeout: Boolean? = null,
    @SerializedName("simple_formatted_address") @JvmField var simpleFormattedAddress: String? = null,
    @SerializedName("availability_area") @JvmField var availabilityArea: Int? = null,
    /** The store this address is selected at (column _selected_at_store). */
    @Expose(serialize = false) @JvmField var store: Long = 0L,
    /** When the address was last saved, in epoch milliseconds (column timestamp). */
    @Expose(serialize = false) @JvmField var updatedAt: Long? = null,
    @SerializedName("user_address") @JvmField var userAddress: UserAddress? = null,
    @SerializedName("delivery_fee") @JvmField var deliveryFee: DeliveryFee? = null
) : Parcelable {

    // A null flag counts as delivery, not takeout.
    fun isTakeout(): Boolean = isTakeout ?: false

    /** Same as isTakeout(): the customer picks the order up at the store. */
    fun isPickup(): Boolean = isTakeout()

    /** True when the address is one of the user's saved addresses. */
    fun isSaved(): Boolean = userAddress?.id != null

    /** The address as JSON, as the server takes it in a form field. */
    fun toJson(): String = Gson().toJson(this)

    /** A delivery address complete enough to bill a card to: street, number, zip code, city and state. */
    fun isValid(): Boolean =
        !isTakeout() && listOf(street, number, zipcode ?: zipCode, city, state).none { it.isNullOrBlank() }

    /** A takeout order is not delivered, so it is charged no delivery fee. */
    fun hasNoDeliveryFee(): Boolean = isTakeout()

    /** Street and number, e.g. "Rua A, 10"; empty parts are left out. */
    fun getShortAddress(): String = listOf(street, number).filter { !it.isNullOrBlank() }.joinToString(", ")

    /**
     * Street and number, complement, neighbourhood and city with state, e.g.
     * "Rua A, 10 - apto 2 - Centro - Curitiba/PR"; null when every part is empty.
     */
    val fullAddress: String?
        get() = listOf(getShortAddress(), complement, neighborhood,
            listOf(city, state).filter { !it.isNullOrBlank() }.joinToString("/"))
            .filter { !it.isNullOrBlank() }
            .joinToString(" - ")
            .ifEmpty { null }

    /**
     * The address as request parameters, keys nested under the prefix in square brackets
     * ("billing_address[street]"); a null prefix gives the plain keys.
     */
    fun toMap(prefix: String?): Map<String, Any> = Utils.flattenMap(prefix, Utils.toMap(this))

    // @JvmField makes CREATOR a static field, which the Android framework looks up by name.
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Address> {
            // Reads in the order writeToParcel writes; a nullable value is preceded by an Int
            // flag (non-zero means a value follows).
            override fun createFromParcel(parcel: Parcel): Address {
                // Reads the flag first; a null value was written as the flag 0 alone.
                fun long() = if (parcel.readInt() != 0) parcel.readLong() else null
                fun string() = parcel.readString()
                // Arguments follow the constructor order; isTakeout and availabilityArea each read
                // a flag, then the value.
                return Address(
                    long(), long(), string(), string(), string(), string(), string(), string(),
                    string(), string(), string(), string(), string(), string(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    string(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readLong(),
                    long(),
                    if (parcel.readInt() != 0) UserAddress.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) DeliveryFee.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // Must write in the order createFromParcel reads; adding a field means changing both sides.
    // uid, store and updatedAt are parcelled even though Gson's Expose marks them.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A value is written as the flag 1 and the value; null is written as 0 alone.
        fun long(value: Long?) = value?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        long(uid)
        long(id)
        writeString(street)
        writeString(zipcode)
        writeString(zipCode)
        writeString(number)
        writeString(complement)
        writeString(city)
        writeString(state)
        writeString(neighborhood)
        writeString(lat)
        writeString(lng)
        writeString(geoLat)
        writeString(geoLng)
        // The Boolean is written as a flag, then 1 for true or 0 for false.
        this@Address.isTakeout?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        writeString(simpleFormattedAddress)
        this@Address.availabilityArea?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        // store is non-null, so it takes no flag.
        writeLong(store)
        long(updatedAt)
        // userAddress and deliveryFee write themselves inline after the flag and are read back by
        // their own CREATORs.
        this@Address.userAddress?.let { writeInt(1); it.writeToParcel(this, 0) } ?: writeInt(0)
        this@Address.deliveryFee?.let { writeInt(1); it.writeToParcel(this, 0) } ?: writeInt(0)
    }
}
