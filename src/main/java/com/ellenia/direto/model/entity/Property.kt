/*
 * Models a priced group of options attached to an item, filled from JSON by Gson and written to
 * and rebuilt from an Android Parcel. The calculatePrice getter reduces the option prices by the
 * rule named in priceCalculationType. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same order: each nullable Long is preceded by an int flag, and options by a flag
 * and a count. copyForItem makes a copy with new uids under another item, and its options point to
 * the new uid.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Random

/**
 * Parcelable is implemented by hand below, and CREATOR is declared in the companion object.
 */
@SuppressLint("ParcelCreator")
data class Property(
    @Expose(serialize = false) @JvmField var uid: Long?,

    @SerializedName("id")
    @JvmField var id: String?,

    @SerializedName("name")
    @JvmField var name: String?,

    @SerializedName("price_calculation_type")
    @JvmField var priceCalculationType: String?,

    @SerializedName("description")
    @JvmField var description: String?,

    @SerializedName("choice_type")
    @JvmField var choiceType: String?,

    @SerializedName("combo_max_choices")
    @JvmField var comboMaxChoices: String?,

    @SerializedName("combo_min_choices")
    @JvmField var comboMinChoices: String?,

    @Expose(serialize = false)
    @JvmField var itemsId: Long?,

    @SerializedName("view_order")
    @JvmField var viewOrder: Long?,

    @Expose(serialize = false)
    @JvmField var orderId: Long?,

    @SerializedName("options")
    @JvmField var options: List<Option>?
) : Parcelable {

    companion object {
        /**
         * Replaces only uid and itemsId, and keeps orderId; the new Property holds the same
         * options list reference, not a copy.
         */
        fun copyWith(property: Property, uid: Long?, itemsId: Long?): Property {
            return Property(uid, property.id, property.name, property.priceCalculationType, property.description, property.choiceType, property.comboMaxChoices, property.comboMinChoices, itemsId, property.viewOrder, property.orderId, property.options)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Property> = Creator()
    }

    /**
     * The private no-arg constructor sets the strings to empty and the ids to 0L, and leaves
     * viewOrder and options null.
     */
    private constructor() : this(0L, "", "", "", "", "", "", "", 0L, null, 0L, null)

    /**
     * Each value is the exact text expected in priceCalculationType: Max matches "HIGHER" and Min
     * matches "SMALLER".
     */
    enum class CalculationType(val value: String) {
        Average("AVERAGE"),
        Max("HIGHER"),
        Min("SMALLER"),
        Sum("SUM");
    }

    /**
     * Comparison is exact and case-sensitive, so null or any unknown text such as "higher"
     * resolves to Sum.
     */
    private val calculationType: CalculationType
        get() {
            return when {
                priceCalculationType == CalculationType.Average.value -> {
                    CalculationType.Average
                }
                priceCalculationType == CalculationType.Max.value -> {
                    CalculationType.Max
                }
                priceCalculationType == CalculationType.Min.value -> {
                    CalculationType.Min
                }
                else -> {
                    CalculationType.Sum
                }
            }
        }

    val calculatePrice: Double
        get() {

            // average() on an empty list yields NaN, so Average with null or no options returns
            // 0.0 first.
            if (calculationType == CalculationType.Average && options.isNullOrEmpty()) return 0.0

            return when (calculationType) {
                // A missing option price counts as 0.0. For prices 2.0, null and 5.0: Min gives
                // 0.0, Sum 7.0, Average 7/3 ≈ 2.33 and Max 5.0. An empty list makes minOrNull or
                // maxOrNull null, which then becomes 0.0.
                CalculationType.Min -> options?.map { it.price ?: 0.0 }?.minOrNull() ?: 0.0
                CalculationType.Sum -> options?.map { it.price ?: 0.0 }?.sum() ?: 0.0
                CalculationType.Average -> options?.map { it.price ?: 0.0 }?.average() ?: 0.0
                CalculationType.Max -> options?.map { it.price ?: 0.0 }?.maxOrNull() ?: 0.0
            }
        }

    val cartString: String?
        get() {

            // Null options make the whole result null, while an empty list still yields "• name
            // ()". A missing amount prints as 1, so options A (amount 2) and B (no amount) give "•
            // name (2x A, 1x B)".
            val cartOptions = options?.joinToString(", ") { op -> "${op.amount ?: 1}x ${op.name}" } ?: return null

            val pieceString = StringBuilder()

            pieceString.append("• ")
            pieceString.append(name)
            pieceString.append(" (")

            pieceString.append(cartOptions)

            pieceString.append(")")

            return "$pieceString"
        }

    val isRadioChoice: Boolean
        get() {
            // Only the exact text "RADIO" counts; null or other casing gives false.
            return ("RADIO" == choiceType)
        }

    // Copies this property and its options with fresh ids, attached to the given item.
    fun copyForItem(itemsId: Long): PropertyWithOptions {

        // Both the property and each option draw a new random uid.
        val property = copyWith(this, Random().nextLong(), itemsId)

        // Pointing propertiesId at the copy's uid links the copied options to the new property
        // instead of this one.
        val options = options?.map { it.copy(uid = Random().nextLong(), propertiesId = property.uid) }

        return PropertyWithOptions(property, options)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Writes flag 1 then the value, or flag 0 alone, so createFromParcel can restore null.
            if(uid != null) {writeInt(1); writeLong(uid!!)} else writeInt(0)
            writeString(id)
            writeString(name)
            writeString(priceCalculationType)
            writeString(description)
            writeString(choiceType)
            writeString(comboMaxChoices)
            writeString(comboMinChoices)
            if(itemsId != null) {writeInt(1); writeLong(itemsId!!)} else writeInt(0)
            if(viewOrder != null) {writeInt(1); writeLong(viewOrder!!)} else writeInt(0)
            if(orderId != null) {writeInt(1); writeLong(orderId!!)} else writeInt(0)
            // Writes the count, then each Option with flags 0; the reader rebuilds them through
            // Option.CREATOR in the same order.
            if(options != null) {writeInt(1); writeInt(options!!.size); options!!.forEach { it.writeToParcel(this, 0) }} else writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Property> {
        override fun createFromParcel(parcel: Parcel) : Property {
            return with(parcel) {
                val uid = if(readInt() != 0) readLong() else null
                val id = readString()
                val name = readString()
                val priceCalculationType = readString()
                val description = readString()
                val choiceType = readString()
                val comboMaxChoices = readString()
                val comboMinChoices = readString()
                val itemsId = if(readInt() != 0) readLong() else null
                val viewOrder = if(readInt() != 0) readLong() else null
                val orderId = if(readInt() != 0) readLong() else null
                // Reads the count first, then exactly that many Options, keeping their order.
                val options = if(readInt() != 0) { val options: MutableList<Option> = mutableListOf(); val size = readInt(); for(i in 0 until size) options.add(Option.CREATOR.createFromParcel(parcel)); options } else null
                Property(uid, id, name, priceCalculationType, description, choiceType, comboMaxChoices, comboMinChoices, itemsId, viewOrder, orderId, options)
            }
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Property>(size)
    }
}
