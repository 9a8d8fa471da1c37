/*
 * Card is a payment card that Gson maps from the serialized names and that Parcelable carries
 * between screens. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order: a nullable Long or Int goes as an Int flag followed by the value, strings go as nullable
 * strings, and the billing address goes as a nested Parcelable. A new field has to be added at the
 * same place in both methods, or every later read gets the wrong data.
 */
package com.ellenia.direto.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.model.entity.Address
import com.google.gson.annotations.SerializedName

/**
 * A payment card: a saved one (id set) or one being entered (number, cvc and expiry set). The
 * CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class Card(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("holder_name") @JvmField var holderName: String? = null,
    @SerializedName("timestamp") @JvmField var timestamp: Long? = null,
    @SerializedName("number") @JvmField var number: String? = null,
    @SerializedName("brand") @JvmField var brand: String? = null,
    @SerializedName("exp_month") @JvmField var expMonth: Int? = null,
    @SerializedName("exp_year") @JvmField var expYear: Int? = null,
    @SerializedName("cvc") @JvmField var cvc: String? = null,
    @SerializedName("holder_document") @JvmField var holderDocument: String? = null,
    @SerializedName("holder_phone") @JvmField var holderPhone: String? = null,
    @SerializedName("token") @JvmField var token: String? = null,
    @SerializedName("gateway") @JvmField var gateway: String? = null,
    @SerializedName("last_digits") @JvmField var lastDigits: String? = null,
    @SerializedName("holder_email") @JvmField var holderEmail: String? = null,
    @SerializedName("holder_birth_date") @JvmField var holderBirthDate: String? = null,
    @SerializedName("billing_address") @JvmField var billingAddress: Address? = null
) : Parcelable {

    companion object {
        /** The brand names the server gives a card (CardBrandResponse's data.brand). */
        const val visaBrand = "Visa"
        const val mastercardBrand = "Mastercard"
        const val amexBrand = "Amex"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Card> {
            // Kotlin evaluates constructor arguments left to right, so their order here is the
            // order in which values are read.
            override fun createFromParcel(parcel: Parcel): Card {
                // The flag is read first. For id 42 the parcel holds 1 then 42L, and long()
                // returns 42. For a null id it holds only 0, and nothing more is read.
                fun long() = if (parcel.readInt() != 0) parcel.readLong() else null
                fun int() = if (parcel.readInt() != 0) parcel.readInt() else null
                // The positions follow the constructor: id, holderName, timestamp, number, brand,
                // expMonth and expYear, then eight strings from cvc to holderBirthDate, then
                // billingAddress.
                return Card(long(), parcel.readString(), long(), parcel.readString(), parcel.readString(), int(), int(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readParcelable(Address::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Card?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // A nullable number is written as a flag (1 = a value follows) and the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        fun long(value: Long?) = value?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        // For an expMonth of 12 this writes 1 then 12; for null it writes only 0.
        fun int(value: Int?) = value?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        long(id)
        writeString(holderName)
        long(timestamp)
        writeString(number)
        writeString(brand)
        int(expMonth)
        int(expYear)
        writeString(cvc)
        writeString(holderDocument)
        writeString(holderPhone)
        writeString(token)
        writeString(gateway)
        writeString(lastDigits)
        writeString(holderEmail)
        writeString(holderBirthDate)
        // The address goes last and writeParcelable records its class with it. createFromParcel
        // reads it back with Address's class loader.
        writeParcelable(billingAddress, flags)
    }
}
