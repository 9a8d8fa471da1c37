/*
 * A voucher model that Gson fills from JSON, Android passes between components as a Parcelable,
 * and the companion uses to work out a cart discount. calculateDiscount combines the applied flag,
 * the apply-to type, the fixed and percent flags and minOrder into one capped amount. withApplied
 * copies a voucher with a new applied flag. The private Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Each nullable field is preceded by an int marker of
 * 1 or 0. equals and hashCode cover all fifteen fields, including uid and applied.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.formatDouble
import com.ellenia.toshiroSushi.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
class Voucher : Parcelable {

    @Expose(serialize = false)
    @JvmField
    var uid: Long? = null
    @SerializedName("id")
    @JvmField
    var id: Long? = null
    @SerializedName("code")
    @JvmField
    var code: String? = null
    @SerializedName("description")
    @JvmField
    var description: String? = null
    @SerializedName("value")
    @JvmField
    var value: Double? = null
    @SerializedName("value_text")
    @JvmField
    var valueText: String? = null
    @SerializedName("is_fixed")
    @JvmField
    var isFixed: Boolean? = null
    @SerializedName("is_percent")
    @JvmField
    var isPercent: Boolean? = null
    @SerializedName("is_shipping")
    @JvmField
    var isShipping: Boolean? = null
    @SerializedName("is_custom")
    @JvmField
    var isCustom: Boolean? = null
    @SerializedName("type")
    @JvmField
    var type: String? = null
    @SerializedName("min_order")
    @JvmField
    var minOrder: Double? = null
    @SerializedName("apply_to")
    @JvmField
    var applyToString: String? = null
    @SerializedName("apply_to_json")
    @JvmField
    var applyToJsonList: List<Long?>? = null
    @Expose(serialize = false)
    @JvmField
    var applied: Boolean? = null

    /**
     * Maps a null value to 0.0 so calculateDiscount can do arithmetic without null checks; a fixed
     * voucher with a null value therefore discounts 0.0.
     */
    fun getValue(): Double = value ?: 0.0

    /**
     * Compares applyToString exactly and case-sensitively against the enum strings, so "global" or
     * null gives Unknown, which calculateDiscount treats the same as Global, using the whole
     * total.
     */
    private fun getApplyToType(): ApplyToType {
        return when (applyToString) {
            ApplyToType.Global.value -> ApplyToType.Global
            ApplyToType.Category.value -> ApplyToType.Category
            else -> ApplyToType.Unknown
        }
    }

    /**
     * Category vouchers show their description; any other type shows a localized minimum-order
     * message only when minOrder is at least 0.01. A minOrder of null or 0.0 gives null, and 25.0
     * gives the message formatted through formatDouble. It relies on the DeliveryApplication
     * instance being available.
     */
    fun getRestrictionText(): String? {
        return when (getApplyToType()) {
            ApplyToType.Category -> description
            else -> if ((minOrder ?: 0.0) >= 0.01) DeliveryApplication.getInstance()
                .getString(R.string.only_for_orders_above, formatDouble(minOrder)) else null
        }
    }

    /**
     * Each flag getter turns a null flag into false, so a voucher with no flags counts as none of
     * the types.
     */
    fun isCustom(): Boolean = isCustom ?: false

    fun isPercent(): Boolean = isPercent ?: false
    fun isFixed() = isFixed ?: false
    fun isShipping() = isShipping ?: false
    /**
     * The checks run in priority order, so a voucher flagged as both shipping and fixed reports
     * "shipping". The result is an empty string when no flag is set.
     */
    fun getTypeName(): String {
        return when {
            isShipping() -> "shipping"
            isCustom() -> "custom"
            isFixed() -> "fixed_value"
            isPercent() -> "percentage"
            else -> ""
        }
    }

    /**
     * Primary constructor that assigns every field; the other constructors and withApplied all go
     * through it.
     */
    constructor(
        uid: Long?,
        id: Long?,
        code: String?,
        description: String?,
        value: Double?,
        valueText: String?,
        isFixed: Boolean?,
        isPercent: Boolean?,
        isShipping: Boolean?,
        isCustom: Boolean?,
        type: String?,
        minOrder: Double?,
        applyToString: String?,
        applyToJsonList: List<Long?>?,
        applied: Boolean?
    ) {
        this.uid = uid
        this.id = id
        this.code = code
        this.description = description
        this.value = value
        this.valueText = valueText
        this.isFixed = isFixed
        this.isPercent = isPercent
        this.isShipping = isShipping
        this.isCustom = isCustom
        this.type = type
        this.minOrder = minOrder
        this.applyToString = applyToString
        this.applyToJsonList = applyToJsonList
        this.applied = applied
    }

    /**
     * The no-arg constructor gives non-null defaults except for the two apply-to fields, which
     * stay null, so getApplyToType returns Unknown.
     */
    constructor() : this(
        0L,
        0L,
        "",
        "",
        0.0,
        "",
        false,
        false,
        false,
        false,
        "",
        0.0,
        null,
        null,
        false
    )

    /**
     * Placeholder arguments satisfy the delegation, and every field is then overwritten from the
     * parcel, so none of the placeholders survive.
     */
    private constructor(parcel: Parcel) : this(
        null,
        null,
        "",
        "",
        0.0,
        "",
        false,
        false,
        false,
        false,
        "",
        0.0,
        "",
        null,
        false
    ) {
        // The presence marker comes first: 0 means the field is null, and any other int means a
        // long follows.
        uid = if (parcel.readInt() != 0) parcel.readLong() else null

        id = if (parcel.readInt() != 0) parcel.readLong() else null

        code = parcel.readString()

        description = parcel.readString()

        value = if (parcel.readInt() != 0) parcel.readDouble() else null

        valueText = parcel.readString()

        // A nullable Boolean takes two ints: the presence marker, then 1 or 0 for the value
        // itself.
        isFixed = if (parcel.readInt() != 0) parcel.readInt() != 0 else null

        isPercent = if (parcel.readInt() != 0) parcel.readInt() != 0 else null

        isShipping = if (parcel.readInt() != 0) parcel.readInt() != 0 else null

        isCustom = if (parcel.readInt() != 0) parcel.readInt() != 0 else null

        type = parcel.readString()

        minOrder = if (parcel.readInt() != 0) parcel.readDouble() else null

        applyToString = parcel.readString()

        // The list is stored as a presence marker, then its size, then each element with its own
        // marker. For example, [5, null] arrives as 1, 2, 1, 5L, 0.
        applyToJsonList = if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val result = ArrayList<Long?>(size)
            for (i in 0 until size) {
                val longValue = if (parcel.readInt() != 0) parcel.readLong() else null
                result.add(longValue)
            }
            result
        } else {
            null
        }

        applied = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must mirror the Parcel constructor field for field. Inserting or reordering a write without
     * the matching read shifts every later field and corrupts the object that comes out.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        uid?.let { value ->
            dest.writeInt(1)
            dest.writeLong(value)
        } ?: dest.writeInt(0)
        id?.let { value ->
            dest.writeInt(1)
            dest.writeLong(value)
        } ?: dest.writeInt(0)
        dest.writeString(code)
        dest.writeString(description)
        value?.let { value ->
            dest.writeInt(1)
            dest.writeDouble(value)
        } ?: dest.writeInt(0)
        dest.writeString(valueText)
        isFixed?.let { value ->
            dest.writeInt(1)
            dest.writeInt(if (value) 1 else 0)
        } ?: dest.writeInt(0)
        isPercent?.let { value ->
            dest.writeInt(1)
            dest.writeInt(if (value) 1 else 0)
        } ?: dest.writeInt(0)
        isShipping?.let { value ->
            dest.writeInt(1)
            dest.writeInt(if (value) 1 else 0)
        } ?: dest.writeInt(0)
        isCustom?.let { value ->
            dest.writeInt(1)
            dest.writeInt(if (value) 1 else 0)
        } ?: dest.writeInt(0)
        dest.writeString(type)
        minOrder?.let { value ->
            dest.writeInt(1)
            dest.writeDouble(value)
        } ?: dest.writeInt(0)
        dest.writeString(applyToString)
        applyToJsonList?.let { list ->
            dest.writeInt(1)
            dest.writeInt(list.size)
            list.forEach {
                it?.let { value ->
                    dest.writeInt(1)
                    dest.writeLong(value)
                } ?: dest.writeInt(0)
            }
        } ?: dest.writeInt(0)
        applied?.let { value ->
            dest.writeInt(1)
            dest.writeInt(if (value) 1 else 0)
        } ?: dest.writeInt(0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Casting value and minOrder to Any? makes == use boxed Double.equals, so NaN equals NaN
        // and 0.0 differs from -0.0, which keeps equals consistent with hashCode.
        return other is Voucher
                && uid == other.uid
                && id == other.id
                && code == other.code
                && description == other.description
                && value as Any? == other.value
                && valueText == other.valueText
                && isFixed == other.isFixed
                && isPercent == other.isPercent
                && isShipping == other.isShipping
                && isCustom == other.isCustom
                && type == other.type
                && minOrder as Any? == other.minOrder
                && applyToString == other.applyToString
                && applyToJsonList == other.applyToJsonList
                && applied == other.applied
    }

    /**
     * Combines the field hashes with the usual multiplier of 31, using 0 for nulls. Equal vouchers
     * under equals therefore hash alike.
     */
    override fun hashCode() = run {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (valueText?.hashCode() ?: 0)
        result = 31 * result + (isFixed?.hashCode() ?: 0)
        result = 31 * result + (isPercent?.hashCode() ?: 0)
        result = 31 * result + (isShipping?.hashCode() ?: 0)
        result = 31 * result + (isCustom?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (minOrder?.hashCode() ?: 0)
        result = 31 * result + (applyToString?.hashCode() ?: 0)
        result = 31 * result + (applyToJsonList?.hashCode() ?: 0)
        result = 31 * result + (applied?.hashCode() ?: 0)
        result
    }

    override fun toString(): String {
        return "Voucher(" +
                "uid=" + uid +
                ", id=" + id +
                ", code=" + code +
                ", description=" + description +
                ", value=" + value +
                ", value_text=" + valueText +
                ", iz_fixed=" + isFixed +
                ", iz_percent=" + isPercent +
                ", iz_shipping=" + isShipping +
                ", iz_custom=" + isCustom +
                ", type=" + type +
                ", min_order=" + minOrder +
                ", applyToString=" + applyToString +
                ", applyToJsonList=" + applyToJsonList +
                ", applied=" + applied +
                ")"
    }

    companion object {
        /**
         * Discount of an applied voucher; never more than the amount it applies to,
         * and zero when the order is below the voucher's minimum.
         */
        @JvmStatic
        fun calculateDiscount(voucher: Voucher, totalAmount: Double, cartItems: List<Item>?) =
            when {
                // A voucher whose applied flag is false or null never discounts anything.
                voucher.applied != true -> 0.0
                else -> {
                    val totalAmountForVoucher = when (voucher.getApplyToType()) {
                        ApplyToType.Category -> {
                            // For a Category voucher, the base is the sum of totalPrice over cart
                            // items whose categoryId is in applyToJsonList. For example, items of
                            // 10.0 in category 3 and 20.0 in category 4 with the list [3] give a
                            // base of 10.0. A null cart or a null list gives 0.0.
                            cartItems?.filter { voucher.applyToJsonList?.contains(it.categoryId) == true }
                                ?.fold(0.0) { prev: Double, item ->
                                    prev + item.totalPrice
                                }
                                ?: 0.0
                        }
                        else -> totalAmount
                    }
                    // Fixed wins over percent when both flags are set, and shipping-only or
                    // custom-only vouchers yield 0.0. For example, 10 percent of a 10.0 base gives
                    // 1.0.
                    val discount = (if (voucher.isFixed()) voucher.getValue()
                    else if (voucher.isPercent()) (voucher.getValue() / 100.0 * totalAmountForVoucher)
                    else 0.0).takeIf {
                        // The minimum is checked against the whole totalAmount, not the category
                        // base, and a null minOrder always passes. With minOrder 15.0 and a total
                        // of 30.0 the check passes even if the category base is only 10.0.
                        voucher.minOrder?.let { minOrder ->
                            minOrder <= totalAmount
                        } != false
                    } ?: 0.0

                    // The discount never exceeds its base. A fixed 12.0 on a 10.0 base yields
                    // 10.0, and a 0.0 base always yields 0.0.
                    if (totalAmountForVoucher < discount) totalAmountForVoucher
                    else discount
                }
            }

        /**
         * Android requires this static CREATOR field to rebuild vouchers; it delegates to the
         * private Parcel constructor.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Voucher> {
            override fun createFromParcel(source: Parcel) = Voucher(source)
            override fun newArray(size: Int): Array<Voucher?> = arrayOfNulls(size)
        }

        /**
         * Builds a new instance and leaves the original unchanged. The applyToJsonList reference
         * is passed along, so both vouchers share the same list object.
         */
        @JvmStatic
        fun withApplied(voucher: Voucher, applied: Boolean?): Voucher {
            return Voucher(
                voucher.uid,
                voucher.id,
                voucher.code,
                voucher.description,
                voucher.value,
                voucher.valueText,
                voucher.isFixed,
                voucher.isPercent,
                voucher.isShipping,
                voucher.isCustom,
                voucher.type,
                voucher.minOrder,
                voucher.applyToString,
                voucher.applyToJsonList,
                applied
            )
        }
    }

    /**
     * getApplyToType only matches the Global and Category strings; every other applyToString falls
     * through to Unknown.
     */
    enum class ApplyToType(val value: String) {
        Global("GLOBAL"), Category("CATEGORY"), Unknown("")
    }
}
