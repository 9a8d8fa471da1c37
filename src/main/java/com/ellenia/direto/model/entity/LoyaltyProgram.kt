package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A store's loyalty program (embedded in store as _loyalty_ and in orders as _loyaltyprogram_).
 * The CREATOR is written by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class LoyaltyProgram(
    @SerializedName("benefit_type") @JvmField var benefitType: String? = null,
    @SerializedName("base_count_type") @JvmField var baseCountType: String? = null,
    @SerializedName("benefit_value") @JvmField var benefitValue: String? = null,
    @SerializedName("value_base_count") @JvmField var valueBaseCount: Double? = null,
    @SerializedName("description") @JvmField var description: String? = null,
    @SerializedName("status") @JvmField var status: String? = null
) : Parcelable {

    /**
     * value_base_count as the server formats it, for the promotions screen; neither stored nor
     * parcelled.
     */
    @SerializedName("value_base_count_formatted") @JvmField var valueBaseCountFormatted: String? = null

    /**
     * The counts at which a progressive program gives its prizes; neither stored nor parcelled.
     */
    @SerializedName("steps") @JvmField var steps: List<Step>? = null

    /**
     * One threshold of steps; stepValue is null when step_value is missing from the JSON.
     */
    data class Step(
        @SerializedName("step_value") val stepValue: Int?
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoyaltyProgram> {
            // Reads the six constructor fields in the order writeToParcel writes them.
            // valueBaseCountFormatted and steps are not read, so they are null after a round trip
            // through a Parcel. Being declared in the body, they also take no part in equals,
            // hashCode or copy.
            override fun createFromParcel(parcel: Parcel): LoyaltyProgram = LoyaltyProgram(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<LoyaltyProgram?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // valueBaseCount is written as a flag (1 = a value follows) and the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A field added here must be read at the same position in createFromParcel, or every later
        // read shifts.
        writeString(benefitType)
        writeString(baseCountType)
        writeString(benefitValue)
        this@LoyaltyProgram.valueBaseCount?.let { writeInt(1); writeDouble(it) } ?: writeInt(0)
        writeString(description)
        writeString(status)
    }
}
