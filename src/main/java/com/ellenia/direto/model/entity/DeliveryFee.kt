/*
 * Holds one delivery fee rule parsed from JSON, computes the fee for an order subtotal, and
 * carries the rule across Parcels. calculate chooses between a fixed price and a percentage of the
 * subtotal clamped by optional bounds. writeToParcel and CREATOR.createFromParcel must handle the
 * 23 fields in the same order. Each nullable number is preceded by an Int presence flag, and each
 * string is written directly. Adding or moving a field means changing both sides together.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A delivery fee rule of a store (table delivery_fee; embedded in address as _delivery_fee_).
 * The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class DeliveryFee(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("price") @JvmField var price: Double? = null,
    @SerializedName("price_percent") @JvmField var pricePercent: Double? = null,
    @SerializedName("price_type") @JvmField var priceType: String? = null,
    @SerializedName("min_price") @JvmField var minPrice: Double? = null,
    @SerializedName("max_price") @JvmField var maxPrice: Double? = null,
    @SerializedName("min_radius") @JvmField var minRadius: Int? = null,
    @SerializedName("max_radius") @JvmField var maxRadius: Int? = null,
    @SerializedName("min_waiting_time") @JvmField var minWaitingTime: Int? = null,
    @SerializedName("max_waiting_time") @JvmField var maxWaitingTime: Int? = null,
    @SerializedName("name") @JvmField var name: String? = null,
    @SerializedName("polygon") @JvmField var polygon: String? = null,
    @SerializedName("store_id") @JvmField var storeId: Long? = null,
    @SerializedName("store_lat") @JvmField var storeLat: Double? = null,
    @SerializedName("store_lng") @JvmField var storeLng: Double? = null,
    @SerializedName("formatted_price") @JvmField var formattedPrice: String? = null,
    @SerializedName("type") @JvmField var type: String? = null,
    @SerializedName("center_lat") @JvmField var centerLat: Double? = null,
    @SerializedName("center_lng") @JvmField var centerLng: Double? = null,
    @SerializedName("radius") @JvmField var radius: Double? = null,
    @SerializedName("dynamic_price_value") @JvmField var dynamicPriceValue: Double? = null,
    @SerializedName("dynamic_price_start") @JvmField var dynamicPriceStart: String? = null,
    @SerializedName("dynamic_price_end") @JvmField var dynamicPriceEnd: String? = null
) : Parcelable {

    /**
     * The fee for an order of the given subtotal. A "FIXED" type charges the fixed price (0.0 when
     * missing); any other type charges price_percent of the subtotal, kept within min_price and
     * max_price where they are set (5% of 40.0 with a min_price of 3.0 gives 3.0).
     */
    fun calculate(subtotal: Double): Double {
        // Case is ignored, so "fixed" also matches; a null type is not FIXED and falls to the
        // percentage. Example: type "fixed" with no price gives 0.0.
        if ("FIXED".equals(type, ignoreCase = true)) return price ?: 0.0
        // A missing price_percent counts as 0.0, so the bounds alone decide the fee; 5% of 40.0
        // gives 2.0.
        var fee = subtotal * (pricePercent ?: 0.0) / 100.0
        // The minimum is applied before the maximum, so when min_price exceeds max_price the
        // maximum wins. Example: with min 5.0 and max 4.0, a fee of 2.0 becomes 5.0 and then 4.0.
        minPrice?.let { if (fee < it) fee = it }
        maxPrice?.let { if (fee > it) fee = it }
        return fee
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryFee> {
            // Reads in the order writeToParcel writes; a nullable number is preceded by an Int
            // flag (non-zero means a value follows).
            override fun createFromParcel(parcel: Parcel): DeliveryFee {
                // Each reader takes the flag first; a 0 flag yields null and reads nothing more
                // for that field.
                fun long() = if (parcel.readInt() != 0) parcel.readLong() else null
                fun int() = if (parcel.readInt() != 0) parcel.readInt() else null
                fun double() = if (parcel.readInt() != 0) parcel.readDouble() else null
                // Positional arguments follow both the constructor's parameter order and
                // writeToParcel's order; strings use readString, which may give null for these
                // nullable fields.
                return DeliveryFee(
                    long(), double(), double(), parcel.readString(), double(), double(),
                    int(), int(), int(), int(), parcel.readString(), parcel.readString(),
                    long(), double(), double(), parcel.readString(), parcel.readString(),
                    double(), double(), double(), double(), parcel.readString(), parcel.readString()
                )
            }

            // Used when a Parcel builds an array of DeliveryFee; the slots start as null.
            override fun newArray(size: Int): Array<DeliveryFee?> = arrayOfNulls(size)
        }
    }

    // No special contents such as file descriptors are reported.
    override fun describeContents(): Int = 0

    // Each helper writes 1 and then the value, or only 0 for null, which is the form the CREATOR's
    // readers expect.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        fun long(value: Long?) = value?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        fun int(value: Int?) = value?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        fun double(value: Double?) = value?.let { writeInt(1); writeDouble(it) } ?: writeInt(0)
        // flags is not consulted; the same fields are written in the same order on every call.
        long(id); double(price); double(pricePercent); writeString(priceType); double(minPrice); double(maxPrice)
        int(minRadius); int(maxRadius); int(minWaitingTime); int(maxWaitingTime); writeString(name); writeString(polygon)
        long(storeId); double(storeLat); double(storeLng); writeString(formattedPrice); writeString(type)
        double(centerLat); double(centerLng); double(radius); double(dynamicPriceValue); writeString(dynamicPriceStart); writeString(dynamicPriceEnd)
    }
}
