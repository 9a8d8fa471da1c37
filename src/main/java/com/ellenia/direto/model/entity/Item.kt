/*
 * Item is a product record that Gson fills from JSON through the @SerializedName fields; uid,
 * cartId, orderId and timestamp have no JSON name and are marked @Expose(serialize = false). It
 * travels between Android components as a Parcelable, through a hand-written writeToParcel and
 * CREATOR that must list the fields in the same order with the same null flags. totalPrice
 * multiplies the quantity by the unit price plus the property prices. calculateOneItemTotalPrice
 * uses RxJava to fold the selected option amounts of each property by that property's calculation
 * type, then adds the results to numericPrice. toCartItem copies the item under a new random uid
 * and rebinds its properties to that uid.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.wrapper.PropertyOptionAmount
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Random
import rx.Observable

@SuppressLint(value = ["ParcelCreator"])
data class Item(
    @Expose(serialize = false) @JvmField var uid: Long?,
    @SerializedName(value = "id") @JvmField var id: Long?,
    @SerializedName(value = "category_id") @JvmField var categoryId: Long?,
    @SerializedName(value = "name") @JvmField var name: String?,
    @SerializedName(value = "numeric_price") @JvmField var numericPrice: Double?,
    @SerializedName(value = "formatted_price") @JvmField var formattedPrice: String?,
    @SerializedName(value = "type") @JvmField var type: String?,
    @SerializedName(value="featured_item_type") @JvmField var featuredItemType: String?,
    @SerializedName(value = "tag") @JvmField var tag: String?,
    @SerializedName(value = "title") @JvmField var title: String?,
    @SerializedName(value = "encoded_name") @JvmField var encodedName: String?,
    @SerializedName(value = "description") @JvmField var description: String?,
    @SerializedName(value = "stores_id") @JvmField var storesId: Int?,
    @SerializedName(value = "status") @JvmField var status: String?,
    @SerializedName(value = "original_status") @JvmField var originalStatus: String?,
    @SerializedName(value = "cover_photo") @JvmField var coverPhoto: String?,
    @SerializedName(value = "total") @JvmField var total: Double?,
    @SerializedName(value = "formatted_total") @JvmField var formattedTotal: String?,
    @SerializedName(value = "amount") @JvmField var amount: Int?,
    @SerializedName(value = "comments") @JvmField var comments: String?,
    @SerializedName(value = "formatted_promotional_old_price") @JvmField var formattedPromotionalOldPrice: String?,
    @Expose(serialize = false) @JvmField var cartId: Long?,
    @Expose(serialize = false) @JvmField var orderId: Long?,
    @Expose(serialize = false) @JvmField var timestamp: Long?,
    @SerializedName(value = "properties") @JvmField var properties: List<Property>
) : Parcelable {

    // featuredItem resolves this enum with valueOf, so a server string must equal a constant name
    // exactly; the value field plays no part in that lookup.
    enum class FeaturedItemEnum(private val value: String) {
        MOST_ORDERED("MOST_ORDERED"),
        FOR_YOU("FOR_YOU"),
        CUSTOM("CUSTOM")
    }

    // The no-arg constructor fills numbers with zero and strings with empty text. timestamp is the
    // one field left null, and properties starts as an empty ArrayList.
    constructor() : this(
        0L,
        0L,
        0L,
        "",
        0.0,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        0,
        "",
        "",
        "",
        0.0,
        "",
        0,
        "",
        "",
        0L,
        0L,
        null,
        ArrayList<Property>()
    )

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                // Reads happen in exactly the order writeToParcel writes. Each nullable number is
                // preceded by an int flag. For example, a null uid was written as a single 0, so
                // here the flag reads 0, the result is null, and no long is consumed for that
                // field.
                return Item(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    ArrayList<Property>().apply {
                        // The property count written by writeToParcel tells how many Property
                        // parcels follow. A count of 0 leaves the list empty.
                        repeat(parcel.readInt()){
                            add(Property.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

    val featuredItem: FeaturedItemEnum?
        get() {
            // A null or empty featuredItemType yields null. Any other text not matching a constant
            // name, such as a lowercase one, makes valueOf throw IllegalArgumentException.
            if (this.featuredItemType.isNullOrEmpty()){
                return null
            }
            return FeaturedItemEnum.valueOf(this.featuredItemType?:"")
        }

    // Computed as amount × (numericPrice + sum of property prices), with a null amount or price
    // treated as 0. For example, amount 2, price 10.0 and property prices 1.5 and 0.5 give 2 ×
    // 12.0 = 24.0.
    val totalPrice: Double
        get() {
            var total = this.amount?.toDouble() ?: 0.0
            var totalItem: Double = this.numericPrice ?: 0.0
            var propTotalValue = sumPropertyPrices()
            totalItem += propTotalValue
            total *= totalItem
            return total
        }

    // Relies on each Property's calculatePrice; an empty property list sums to 0.0.
    private fun sumPropertyPrices() = this.properties.map { it.calculatePrice }.sum()

    // The first pass collects one Property per id among the entries with a positive amount. For
    // each such property, a second pass over the same collection gathers its positive-amount
    // entries and reduces them to a single value. Those values are added to numericPrice, and
    // lastOrDefault returns numericPrice unchanged when no property contributes. The result is for
    // one unit and is not multiplied by amount.
    fun calculateOneItemTotalPrice(propertyOptionAmounts: Collection<PropertyOptionAmount>): Observable<Double> {
        return Observable.from(propertyOptionAmounts)
            .filter { it?.property != null }
            .filter { it.amount > 0 }
            .map { it.property }
            .distinct { it.id }
            .flatMap { property ->
                Observable.from(propertyOptionAmounts)
                    .filter { it.property.id == property.id }
                    .filter { it.amount > 0 }
                    .let {
                        // Each property combines the prices of its selected options by its own calculation type
                        when (property.priceCalculationType) {
                            "HIGHER" -> {
                                // Keeps the largest price × amount. For options 3.0×1 and 2.0×2,
                                // the candidates are 3.0 and 4.0, so the result is 4.0.
                                it.reduce(0.0) { total, propertyOptionAmount ->
                                    when {
                                        propertyOptionAmount.option.price!! * propertyOptionAmount.amount.toDouble() > total -> propertyOptionAmount.option.price!! * propertyOptionAmount.amount.toDouble()
                                        else -> total
                                    }
                                }.last()
                            }
                            "SMALLER" -> {
                                // Keeps the smallest price × amount, starting from
                                // Double.MAX_VALUE. At least one entry always reaches this point,
                                // because the property came from the filtered list. For the same
                                // options, the result is 3.0.
                                it.reduce(Double.MAX_VALUE) { total, propertyOptionAmount ->
                                    when {
                                        propertyOptionAmount.option.price!! * propertyOptionAmount.amount.toDouble() < total -> propertyOptionAmount.option.price!! * propertyOptionAmount.amount.toDouble()
                                        else -> total
                                    }
                                }.last()
                            }
                            "SUM" -> {
                                // Adds every price × amount; for the same options, 3.0 + 4.0 =
                                // 7.0.
                                it.reduce(0.0) { total, propertyOptionAmount ->
                                    total + propertyOptionAmount.amount.toDouble() * propertyOptionAmount.option.price!!
                                }.last()
                            }
                            "AVERAGE" -> {
                                // Builds a weighted average with amounts as weights. The
                                // accumulator carries the unit count and the value sum, so (3.0×1
                                // + 2.0×2) / (1 + 2) = 7/3, about 2.33. The count is never zero,
                                // since only positive amounts pass the filter.
                                it.reduce(
                                    Pair(
                                        0,
                                        0.0
                                    )
                                ) { pairCountValueSum, propertyOptionAmount ->
                                    Pair(
                                        pairCountValueSum.first + propertyOptionAmount.amount,
                                        pairCountValueSum.second + propertyOptionAmount.amount.toDouble() * propertyOptionAmount.option.price!!
                                    )
                                }.map { pairCountValueSum ->
                                    pairCountValueSum.second / pairCountValueSum.first.toDouble()
                                }.last()

                            }
                            else -> {
                                // An unrecognised calculation type adds nothing, so that
                                // property's options leave the total unchanged.
                                Observable.empty<Double>()
                            }
                        }
                    }
            }.reduce<Double>(this.numericPrice) { previousTotal, propertyTotal ->
                previousTotal!! + propertyTotal!!
            }.lastOrDefault(this.numericPrice)
    }

    // The data-class copy changes only uid and cartId; every other field, including the properties
    // list reference, is carried over. The fresh uid links the cart copy's properties to it.
    fun toCartItem(cartId: Long): ItemWithProperties {
        val copy = this.copy(
            uid = Random().nextLong(),
            cartId = cartId
        )
        // copy.uid was just set from Random.nextLong, so the 0 fallback is not reached. Each
        // property is rebound through copyForItem to that new uid.
        val properties = this.properties.map { it.copyForItem(copy.uid ?: 0) }
        return ItemWithProperties(copy, properties)
    }

    // Returns 0 to mark that the parcel carries no file descriptors.
    override fun describeContents(): Int = 0
    // parcel!! throws if Android passes a null Parcel.
    override fun writeToParcel(parcel: Parcel?, flags: Int) = with(parcel!!) {
        // Each nullable number is written as flag 1 plus the value, or as a lone 0 when null;
        // CREATOR relies on this layout.
        this@Item.uid?.let {uid ->
            writeInt(1)
            writeLong(uid)
        } ?: writeInt(0)

        this@Item.id?.let {id ->
            writeInt(1)
            writeLong(id)
        } ?: writeInt(0)

        this@Item.categoryId?.let {categoryId->
            writeInt(1)
            writeLong(categoryId)
        } ?: writeInt(0)
        // writeString carries null strings itself, so string fields need no separate flag.
        writeString(name)

        this@Item.numericPrice?.let {price ->
            writeInt(1)
            writeDouble(price)
        } ?: writeInt(0)
        writeString(formattedPrice)
        writeString(type)
        writeString(featuredItemType)
        writeString(tag)
        writeString(title)
        writeString(encodedName)
        writeString(description)

        this@Item.storesId?.let {storeId->
            writeInt(1)
            writeInt(storeId)
        } ?: writeInt(0)
        writeString(status)
        writeString(originalStatus)
        writeString(coverPhoto)

        this@Item.total?.let {total->
            writeInt(1)
            writeDouble(total)
        } ?: writeInt(0)
        writeString(formattedTotal)

        this@Item.amount?.let {amount->
            writeInt(1)
            writeInt(amount)
        } ?: writeInt(0)
        writeString(comments)
        writeString(formattedPromotionalOldPrice)

        this@Item.cartId?.let {cartId->
            writeInt(1)
            writeLong(cartId)
        } ?: writeInt(0)
        this@Item.orderId?.let {orderId->
            writeInt(1)
            writeLong(orderId)
        } ?: writeInt(0)

        this@Item.timestamp?.let {timestamp->
            writeInt(1)
            writeLong(timestamp)
        } ?: writeInt(0)

        // The size goes first so createFromParcel knows how many Property parcels to read back.
        // Each property is written with flags 0.
        writeInt(this@Item.properties.size)
        this@Item.properties.forEach {
            it.writeToParcel(this, 0)
        }
    }
}
