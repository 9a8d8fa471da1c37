/*
 * Holds one loyalty benefit read by Gson from JSON and passed between Android components as a
 * Parcelable. It also turns the text benefit value into a number or a display string.
 * writeToParcel and CREATOR.createFromParcel share one field order. Each nullable Long or Boolean
 * goes in as a presence int, followed by its value only when present.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.extensions.formatDouble
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class UserLoyalty(
    @SerializedName("id")
    var loyaltyId: Long?,

    @SerializedName("description")
    var description: String?,

    @SerializedName("benefit_type")
    var benefitType: String?,

    @SerializedName("benefit_value")
    var benefitValue: String?,

    @SerializedName("reward_type")
    var rewardType: String?,

    @SerializedName("is_applied")
    var isApplied: Boolean?,

    @SerializedName("is_reward_available")
    var isRewardAvailable: Boolean?
) : Parcelable {

    /**
     * Gives Gson a no-argument constructor, so fields absent from the JSON keep these zero, empty
     * and false defaults instead of null.
     */
    private constructor() : this(0, "", "", "", "", false, false)

    /**
     * A null or non-numeric benefitValue falls back to 0.0, for example "12.5" gives 12.5 and
     * "abc" gives 0.0.
     */
    fun parseBenefitValue(): Double = benefitValue?.toDoubleOrNull() ?: 0.0

    /**
     * A percentage returns the raw string unchanged, and fixed_value goes through
     * parseBenefitValue before formatting. Any other benefitType, null included, yields an empty
     * string.
     */
    fun formatBenefit(): String? = when(benefitType) {
        "percentage" -> benefitValue
        "fixed_value" -> parseBenefitValue().formatDouble()
        else -> ""
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "UserLoyalty(id=$loyaltyId, description=$description, benefit_type=$benefitType, " +
            "benefit_value=$benefitValue, reward_type=$rewardType, iz_applied=$isApplied, " +
            "iz_reward_available=$isRewardAvailable)"

    /**
     * The write order must match createFromParcel exactly. For example, isApplied = false writes 1
     * then 0, while a null isApplied writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        loyaltyId?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(description)
        dest.writeString(benefitType)
        dest.writeString(benefitValue)
        dest.writeString(rewardType)
        isApplied?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        isRewardAvailable?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLoyalty> {
            // Named arguments are evaluated in source order, so the reads follow the same sequence
            // writeToParcel used.
            override fun createFromParcel(parcel: Parcel) = UserLoyalty(
                loyaltyId = if (parcel.readInt() != 0) parcel.readLong() else null,
                description = parcel.readString(),
                benefitType = parcel.readString(),
                benefitValue = parcel.readString(),
                rewardType = parcel.readString(),
                isApplied = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                isRewardAvailable = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            )

            override fun newArray(size: Int): Array<UserLoyalty?> = arrayOfNulls(size)
        }

        /**
         * Returns a copy with only isApplied replaced and leaves the given instance untouched.
         */
        fun withApplied(loyalty: UserLoyalty, isApplied: Boolean?) = loyalty.copy(isApplied = isApplied)
    }
}
