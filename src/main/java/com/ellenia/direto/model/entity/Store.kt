/*
 * Models a store read from JSON through Gson's @SerializedName keys and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel go through the fields in
 * one fixed order. Before each nullable primitive or nested object they put a 1/0 presence flag,
 * so the two must always change together. The opening-hours helpers take businessHours and move
 * each entry onto its weekday in the current week with shiftToCurrentWeek, which rewrites the
 * entries' texts. They then look for the shift that contains now, or the next one to start. equals
 * and hashCode cover every field declared here, timestamp and distance included.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.formatTime
import com.ellenia.direto.extensions.isInRange
import com.ellenia.direto.extensions.toTimeString
import com.ellenia.toshiroSushi.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar

@SuppressLint("ParcelCreator")
class Store : Parcelable, BasicStoreInterface {
    @SerializedName("id")
    override var id: Long = 0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("encoded_name")
    override var encodedName: String? = ""

    @SerializedName("lat")
    var latitude = 0.0

    @SerializedName("lng")
    var longitude = 0.0

    @SerializedName("minimum_order")
    var minimumOrder: Double? = 0.0

    @SerializedName("max_waiting_time")
    var maxWaitingTime: Int? = 0

    @SerializedName("min_waiting_time")
    var minWaitingTime: Int? = 0

    @SerializedName("cover_photo")
    var coverPhoto: String? = ""

    @SerializedName("logo_photo")
    var logoPhoto: String? = ""

    @SerializedName("formatted_minimum_order")
    var formattedMinimumOrder: String? = ""

    /**
     * isOpenForOrders accepts only an exact true here, so null counts the same as false.
     */
    @SerializedName("is_open_now")
    var isOpenNow: Boolean? = false

    /**
     * isOpenForOrders and isDeliverable accept only the value 1, and any other value or null makes
     * them false.
     */
    @SerializedName("delivery_status")
    var deliveryStatus: Int? = 0

    /**
     * Must be exactly 1 for isOpenForOrders to return true.
     */
    @SerializedName("can_order")
    var canOrder: Int? = 0

    @SerializedName("formatted_contact_telephone")
    var formattedContactTelephone: String? = null

    @SerializedName("online_payment_available")
    var onlinePaymentAvailable: Boolean? = false

    @SerializedName("offline_payment_available")
    var offlinePaymentAvailable: Boolean? = false

    @SerializedName("save_card_available")
    var saveCardAvailable: Boolean? = false

    @SerializedName("takeout_status")
    var takeoutStatus: Int? = 0

    @SerializedName("hide_address")
    var hideAddress: Boolean? = false

    @SerializedName("takeout_time")
    var takeoutTime: Int? = null

    @SerializedName("cheapest_delivery_fee")
    var cheapestDeliveryFee: Double? = 0.0

    @SerializedName("reliable_cheapest_delivery_fee")
    var reliableCheapestDeliveryFee: Boolean? = false

    @SerializedName("free_delivery_text")
    var freeDeliveryText: String? = null

    /**
     * Non-null with a default instance, so it is parcelled with no presence flag, as settings is.
     */
    @SerializedName("address")
    var address = Address()

    /**
     * Supplies the interface's label and flag, and the second delivery check in isDeliverable.
     */
    @SerializedName("settings")
    var settings = StoreSettings()

    @SerializedName("member_get_member")
    var memberGetMember: Voucher? = null

    @SerializedName("loyaltyprogram")
    var loyaltyProgram: LoyaltyProgram? = null

    @SerializedName("brand")
    var brand: Brand? = null

    @SerializedName("custompages")
    var customPages: CustomPagesList? = null

    @Expose(serialize = false)
    var timestamp: Long? = 0L

    /**
     * Source for whenDidStoreClose and whenDidStoreOpens. Entries lacking start text, end text or
     * dayOfWeek are skipped there, and the kept entries get their texts rewritten in place.
     */
    @SerializedName("business_hours")
    var businessHours: MutableList<StoreBusinessHour>? = null

    @SerializedName("distance")
    var distance: Double? = null

    /**
     * Leaves every field at its declared default. The Parcel constructor starts here through
     * this() and then overwrites each field.
     */
    constructor()

    /**
     * Assigns each argument to the field of the same name, with no checks and no copies of the
     * list or the nested objects.
     */
    constructor(
        id: Long,
        name: String?,
        encodedName: String?,
        latitude: Double,
        longitude: Double,
        minimumOrder: Double?,
        maxWaitingTime: Int?,
        minWaitingTime: Int?,
        coverPhoto: String?,
        logoPhoto: String?,
        formattedMinimumOrder: String?,
        isOpenNow: Boolean?,
        deliveryStatus: Int?,
        canOrder: Int?,
        formattedContactTelephone: String?,
        onlinePaymentAvailable: Boolean?,
        offlinePaymentAvailable: Boolean?,
        saveCardAvailable: Boolean?,
        takeoutStatus: Int?,
        hideAddress: Boolean?,
        takeoutTime: Int?,
        cheapestDeliveryFee: Double?,
        reliableCheapestDeliveryFee: Boolean?,
        freeDeliveryText: String?,
        address: Address,
        settings: StoreSettings,
        memberGetMember: Voucher?,
        loyaltyProgram: LoyaltyProgram?,
        brand: Brand?,
        customPages: CustomPagesList?,
        timestamp: Long?,
        businessHours: MutableList<StoreBusinessHour>?,
        distance: Double?
    ) {
        this.id = id
        this.name = name
        this.encodedName = encodedName
        this.latitude = latitude
        this.longitude = longitude
        this.minimumOrder = minimumOrder
        this.maxWaitingTime = maxWaitingTime
        this.minWaitingTime = minWaitingTime
        this.coverPhoto = coverPhoto
        this.logoPhoto = logoPhoto
        this.formattedMinimumOrder = formattedMinimumOrder
        this.isOpenNow = isOpenNow
        this.deliveryStatus = deliveryStatus
        this.canOrder = canOrder
        this.formattedContactTelephone = formattedContactTelephone
        this.onlinePaymentAvailable = onlinePaymentAvailable
        this.offlinePaymentAvailable = offlinePaymentAvailable
        this.saveCardAvailable = saveCardAvailable
        this.takeoutStatus = takeoutStatus
        this.hideAddress = hideAddress
        this.takeoutTime = takeoutTime
        this.cheapestDeliveryFee = cheapestDeliveryFee
        this.reliableCheapestDeliveryFee = reliableCheapestDeliveryFee
        this.freeDeliveryText = freeDeliveryText
        this.address = address
        this.settings = settings
        this.memberGetMember = memberGetMember
        this.loyaltyProgram = loyaltyProgram
        this.brand = brand
        this.customPages = customPages
        this.timestamp = timestamp
        this.businessHours = businessHours
        this.distance = distance
    }

    /**
     * Both settings getters read straight from settings, which cannot be null, so a null result
     * only reflects the values stored in settings.
     */
    override fun getSettingsLabel(): String? = settings.label

    override fun getSettingsFlag(): Boolean? = settings.flag

    /**
     * True only when isOpenNow is true, canOrder is 1 and deliveryStatus is 1. For example, an
     * open store with canOrder 0 gives false.
     */
    fun isOpenForOrders(): Boolean =
        isOpenNow == true && canOrder == 1 && deliveryStatus == 1

    /**
     * Needs both this store's deliveryStatus and the one in settings to be 1. A null on this side
     * gives false.
     */
    fun isDeliverable(): Boolean =
        deliveryStatus == 1 && settings.deliveryStatus == 1

    /**
     * Returns, as HH:mm, the end of the shift that isInRange reports as holding the current
     * moment. It returns null when businessHours is null, when no entry has both texts and a
     * weekday, or when now falls in no shift. For a Friday 18:00 to 02:00 shift checked at Friday
     * 23:00, the end was pushed to Saturday, so the result is 02:00.
     */
    fun whenDidStoreClose(): String? {
        // ifEmpty returns null from the whole function, not just from this chain.
        val businessHoursFiltered = businessHours
            ?.filter { !it.startText.isNullOrEmpty() && !it.endText.isNullOrEmpty() && it.dayOfWeek != null }
            ?.ifEmpty { return null }
            ?.map { it.shiftToCurrentWeek() }
            ?.sortedBy { it.startCalendar() }

        // Entries whose start calendar is null are dropped before the !! calls. The first shift in
        // start order that contains now wins.
        return businessHoursFiltered
            ?.filter { it.startCalendar() != null }
            ?.find { isInRange(Calendar.getInstance(), it.startCalendar()!!, it.endCalendar()!!) }
            ?.endCalendar()
            ?.let { formatTime(it, "HH:mm") }
    }

    /**
     * Returns when the next shift starts. If it starts today the result is HH:mm; otherwise the
     * day-of-week pattern from the string resources is used. Returns null when businessHours is
     * null or holds no entry with both texts and a weekday.
     */
    fun whenDidStoreOpens(): String? {
        val hoursFiltered = businessHours?.filter { !it.startText.isNullOrEmpty() && !it.endText.isNullOrEmpty() && it.dayOfWeek != null }
            ?.ifEmpty { return null } ?: return null

        // Picks the first shift that starts after now within the current week. If none is left, it
        // falls back to the week's first shift, moved on to next week.
        val closestBusinessHour = hoursFiltered
            .map { it.shiftToCurrentWeek() }
            .sortedBy { it.startCalendar() }
            .filter { it.startCalendar() != null }
            .let { week -> week.find { Calendar.getInstance().before(it.startCalendar()!!) } ?: week.firstOrNull()?.apply { startText = startCalendar()!!.apply { add(Calendar.DAY_OF_MONTH, 7) }.toTimeString() } }


        // Chooses the format by comparing day of year with today. At Friday 10:00 with Monday
        // 11:00 and Friday 18:00 shifts, Friday's shift is picked and gives 18:00. On Saturday
        // night with no later shift, the Monday fallback lands on another day and uses the
        // day-of-week pattern.
        return if (closestBusinessHour?.startCalendar()?.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            closestBusinessHour?.startCalendar()?.let { formatTime(it, "HH:mm") }
        } else {
            // The pattern comes from the application's resources, so
            // DeliveryApplication.getInstance() must be ready whenever this branch runs.
            closestBusinessHour?.startCalendar()?.let {
                formatTime(
                    calendar = it,
                    format = DeliveryApplication.getInstance().resources.getString(R.string.format_day_of_week_hour)
                )
            }
        }
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. A nullable value is read only
     * after a non-zero flag int, and a Boolean arrives as int 1 or 0. Changing the order or a type
     * on one side alone misreads every later field.
     */
    private constructor(source: Parcel) : this() {
        id = source.readLong()
        name = source.readString()
        encodedName = source.readString()
        latitude = source.readDouble()
        longitude = source.readDouble()
        // Flag then value: minimumOrder 12.5 arrives as 1 followed by 12.5, while null arrives as
        // a single 0.
        minimumOrder = if (source.readInt() != 0) {
            source.readDouble()
        } else {
            null
        }
        maxWaitingTime = if (source.readInt() != 0) {
            source.readInt()
        } else {
            null
        }
        minWaitingTime =
            if (source.readInt() != 0) {
                source.readInt()
            } else {
                null
            }
        coverPhoto = source.readString()
        logoPhoto = source.readString()
        formattedMinimumOrder = source.readString()
        // A Boolean takes two ints: the presence flag, then 1 for true or 0 for false.
        isOpenNow = if (source.readInt() != 0) {
            source.readInt() != 0
        } else {
            null
        }
        deliveryStatus = if (source.readInt() != 0) {
            source.readInt()
        } else {
            null
        }
        canOrder = if (source.readInt() != 0) {
            source.readInt()
        } else {
            null
        }
        formattedContactTelephone = source.readString()
        onlinePaymentAvailable = if (source.readInt() != 0) {
            source.readInt() != 0
        } else {
            null
        }
        offlinePaymentAvailable = if (source.readInt() != 0) {
            source.readInt() != 0
        } else {
            null
        }
        saveCardAvailable = if (source.readInt() != 0) {
            source.readInt() != 0
        } else {
            null
        }
        takeoutStatus = if (source.readInt() != 0) {
            source.readInt()
        } else {
            null
        }
        hideAddress = if (source.readInt() != 0) {
            source.readInt() != 0
        } else {
            null
        }
        takeoutTime = if (source.readInt() != 0) {
            source.readInt()
        } else {
            null
        }
        cheapestDeliveryFee = if (source.readInt() != 0) {
            source.readDouble()
        } else {
            null
        }
        reliableCheapestDeliveryFee = if (source.readInt() != 0) {
            source.readInt() != 0
        } else {
            null
        }
        freeDeliveryText = source.readString()
        // Address and settings are always in the stream, so they are read with no flag first.
        address = Address.CREATOR.createFromParcel(source)
        settings = StoreSettings.CREATOR.createFromParcel(source)
        memberGetMember = if (source.readInt() != 0) {
            Voucher.CREATOR.createFromParcel(source)
        } else {
            null
        }
        loyaltyProgram = if (source.readInt() != 0) {
            LoyaltyProgram.CREATOR.createFromParcel(source)
        } else {
            null
        }
        brand = if (source.readInt() != 0) {
            Brand.CREATOR.createFromParcel(source)
        } else {
            null
        }
        customPages = if (source.readInt() != 0) {
            CustomPagesList.CREATOR.createFromParcel(source)
        } else {
            null
        }
        timestamp = if (source.readInt() != 0) {
            source.readLong()
        } else {
            null
        }
        // A present list arrives as flag, element count, then each element. An empty list comes
        // back empty and a null list comes back null.
        businessHours = if (source.readInt() != 0) {
            val count = source.readInt()
            val list = mutableListOf<StoreBusinessHour>()
            repeat(count) {
                list.add(StoreBusinessHour.CREATOR.createFromParcel(source))
            }
            list
        } else {
            null
        }
        distance = if (source.readInt() != 0) {
            source.readDouble()
        } else {
            null
        }
    }

    /**
     * Reports no special objects, such as file descriptors, in the parcelled data.
     */
    override fun describeContents(): Int = 0

    /**
     * Nested objects are always written with flags 0, whatever flags the caller passed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(encodedName)
        writeDouble(latitude)
        writeDouble(longitude)
        // A nullable value is preceded by 1 when present, and is replaced by a lone 0 when null.
        if (minimumOrder != null) {
            writeInt(1)
            writeDouble(minimumOrder!!)
        } else {
            writeInt(0)
        }
        if (maxWaitingTime != null) {
            writeInt(1)
            writeInt(maxWaitingTime!!)
        } else {
            writeInt(0)
        }
        if (minWaitingTime != null) {
            writeInt(1)
            writeInt(minWaitingTime!!)
        } else {
            writeInt(0)
        }
        writeString(coverPhoto)
        writeString(logoPhoto)
        writeString(formattedMinimumOrder)
        if (isOpenNow != null) {
            writeInt(1)
            writeInt(if (isOpenNow!!) 1 else 0)
        } else {
            writeInt(0)
        }
        if (deliveryStatus != null) {
            writeInt(1)
            writeInt(deliveryStatus!!)
        } else {
            writeInt(0)
        }
        if (canOrder != null) {
            writeInt(1)
            writeInt(canOrder!!)
        } else {
            writeInt(0)
        }
        writeString(formattedContactTelephone)
        if (onlinePaymentAvailable != null) {
            writeInt(1)
            writeInt(if (onlinePaymentAvailable!!) 1 else 0)
        } else {
            writeInt(0)
        }
        if (offlinePaymentAvailable != null) {
            writeInt(1)
            writeInt(if (offlinePaymentAvailable!!) 1 else 0)
        } else {
            writeInt(0)
        }
        if (saveCardAvailable != null) {
            writeInt(1)
            writeInt(if (saveCardAvailable!!) 1 else 0)
        } else {
            writeInt(0)
        }
        if (takeoutStatus != null) {
            writeInt(1)
            writeInt(takeoutStatus!!)
        } else {
            writeInt(0)
        }
        if (hideAddress != null) {
            writeInt(1)
            writeInt(if (hideAddress!!) 1 else 0)
        } else {
            writeInt(0)
        }
        if (takeoutTime != null) {
            writeInt(1)
            writeInt(takeoutTime!!)
        } else {
            writeInt(0)
        }
        if (cheapestDeliveryFee != null) {
            writeInt(1)
            writeDouble(cheapestDeliveryFee!!)
        } else {
            writeInt(0)
        }
        if (reliableCheapestDeliveryFee != null) {
            writeInt(1)
            writeInt(if (reliableCheapestDeliveryFee!!) 1 else 0)
        } else {
            writeInt(0)
        }
        writeString(freeDeliveryText)
        // Written with no presence flag, matching the unconditional reads in the Parcel
        // constructor.
        address.writeToParcel(this, 0)
        settings.writeToParcel(this, 0)
        if (memberGetMember != null) {
            writeInt(1)
            memberGetMember!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (loyaltyProgram != null) {
            writeInt(1)
            loyaltyProgram!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (brand != null) {
            writeInt(1)
            brand!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (customPages != null) {
            writeInt(1)
            customPages!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (timestamp != null) {
            writeInt(1)
            writeLong(timestamp!!)
        } else {
            writeInt(0)
        }
        // The size goes before the elements so the reader knows how many StoreBusinessHour records
        // follow.
        if (businessHours != null) {
            writeInt(1)
            writeInt(businessHours!!.size)
            businessHours!!.forEach {
                it.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        if (distance != null) {
            writeInt(1)
            writeDouble(distance!!)
        } else {
            writeInt(0)
        }
    }

    /**
     * Folds the same fields that equals compares into one value, multiplying by 31 at each step,
     * with null adding 0, so equal stores hash alike. Because distance and timestamp are included,
     * two copies of one store that differ only in distance hash and compare as different.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (encodedName?.hashCode() ?: 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (minimumOrder?.hashCode() ?: 0)
        result = 31 * result + (maxWaitingTime?.hashCode() ?: 0)
        result = 31 * result + (minWaitingTime?.hashCode() ?: 0)
        result = 31 * result + (coverPhoto?.hashCode() ?: 0)
        result = 31 * result + (logoPhoto?.hashCode() ?: 0)
        result = 31 * result + (formattedMinimumOrder?.hashCode() ?: 0)
        result = 31 * result + (isOpenNow?.hashCode() ?: 0)
        result = 31 * result + deliveryStatus.hashCode()
        result = 31 * result + canOrder.hashCode()
        result = 31 * result + (formattedContactTelephone?.hashCode() ?: 0)
        result = 31 * result + (onlinePaymentAvailable?.hashCode() ?: 0)
        result = 31 * result + (offlinePaymentAvailable?.hashCode() ?: 0)
        result = 31 * result + (saveCardAvailable?.hashCode() ?: 0)
        result = 31 * result + (takeoutStatus?.hashCode() ?: 0)
        result = 31 * result + (hideAddress?.hashCode() ?: 0)
        result = 31 * result + (takeoutTime?.hashCode() ?: 0)
        result = 31 * result + (cheapestDeliveryFee?.hashCode() ?: 0)
        result = 31 * result + (reliableCheapestDeliveryFee?.hashCode() ?: 0)
        result = 31 * result + (freeDeliveryText?.hashCode() ?: 0)
        result = 31 * result + address.hashCode()
        result = 31 * result + settings.hashCode()
        result = 31 * result + (memberGetMember?.hashCode() ?: 0)
        result = 31 * result + (loyaltyProgram?.hashCode() ?: 0)
        result = 31 * result + (brand?.hashCode() ?: 0)
        result = 31 * result + (customPages?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (businessHours?.hashCode() ?: 0)
        result = 31 * result + (distance?.hashCode() ?: 0)
        return result
    }

    /**
     * Checks the fields one by one and returns false at the first mismatch. Latitude and longitude
     * are checked through compareTo rather than !=.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Store) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (encodedName != other.encodedName) return false
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (minimumOrder != other.minimumOrder) return false
        if (maxWaitingTime != other.maxWaitingTime) return false
        if (minWaitingTime != other.minWaitingTime) return false
        if (coverPhoto != other.coverPhoto) return false
        if (logoPhoto != other.logoPhoto) return false
        if (formattedMinimumOrder != other.formattedMinimumOrder) return false
        if (isOpenNow != other.isOpenNow) return false
        if (deliveryStatus != other.deliveryStatus) return false
        if (canOrder != other.canOrder) return false
        if (formattedContactTelephone != other.formattedContactTelephone) return false
        if (onlinePaymentAvailable != other.onlinePaymentAvailable) return false
        if (offlinePaymentAvailable != other.offlinePaymentAvailable) return false
        if (saveCardAvailable != other.saveCardAvailable) return false
        if (takeoutStatus != other.takeoutStatus) return false
        if (hideAddress != other.hideAddress) return false
        if (takeoutTime != other.takeoutTime) return false
        if (cheapestDeliveryFee != other.cheapestDeliveryFee) return false
        if (reliableCheapestDeliveryFee != other.reliableCheapestDeliveryFee) return false
        if (freeDeliveryText != other.freeDeliveryText) return false
        if (address != other.address) return false
        if (settings != other.settings) return false
        if (memberGetMember != other.memberGetMember) return false
        if (loyaltyProgram != other.loyaltyProgram) return false
        if (brand != other.brand) return false
        if (customPages != other.customPages) return false
        if (timestamp != other.timestamp) return false
        if (businessHours != other.businessHours) return false
        if (distance != other.distance) return false

        return true
    }

    /**
     * Prints every field, labelled partly with JSON-style keys and partly with property names,
     * with nested objects shown through their own toString.
     */
    override fun toString(): String {
        return "Store(id=$id, name=$name, encoded_name=$encodedName, lat=$latitude, lng=$longitude, minimum_order=$minimumOrder, maxWaitingTime=$maxWaitingTime, minWaitingTime=$minWaitingTime, cover_photo=$coverPhoto, logo_photo=$logoPhoto, formatted_minimum_order=$formattedMinimumOrder, iz_open_now=$isOpenNow, delivery_status=$deliveryStatus, can_order=$canOrder, formatted_contact_telephone=$formattedContactTelephone, onlinePaymentAvailable=$onlinePaymentAvailable, offline_payment_available=$offlinePaymentAvailable, save_card_available=$saveCardAvailable, takeout_status=$takeoutStatus, hide_address=$hideAddress, takeoutTime=$takeoutTime, cheapest_delivery_fee=$cheapestDeliveryFee, reliable_cheapest_delivery_fee=$reliableCheapestDeliveryFee, free_delivery_text=$freeDeliveryText, address=$address, settings=$settings, member_get_member=$memberGetMember, loyaltyprogram=$loyaltyProgram, brand=$brand, custompages=$customPages, timestamp=$timestamp, businessHours=$businessHours, distance=$distance)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Store> = object : Parcelable.Creator<Store> {
            override fun createFromParcel(source: Parcel): Store = Store(source)
            // Returns an array of nulls of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<Store?> = arrayOfNulls(size)
        }

        // Moves the business hour onto its weekday in the current week; an end at or before the start is pushed to the next day.
        private fun StoreBusinessHour.shiftToCurrentWeek(): StoreBusinessHour {
            // The !! on dayOfWeek relies on both callers filtering out entries without a weekday
            // before mapping.
            var startCalendar = startCalendar()
            var endCalendar = endCalendar()
            val currentWeekDayOfWeek = dayOfWeek!!
            val todayWeekDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            // dayOfWeek is measured against Calendar.DAY_OF_WEEK, which runs from Sunday 1 to
            // Saturday 7, so the difference can be negative. On Wednesday (4), a Monday entry (2)
            // gives -2 and lands two days back; on Sunday, a Saturday entry gives +6.
            val weekDaysDiff = currentWeekDayOfWeek - todayWeekDayOfWeek

            // Only year, month and day are replaced with today's, so the entry's hour and minute
            // stay as they were.
            startCalendar?.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            endCalendar?.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))

            startCalendar?.add(Calendar.DAY_OF_MONTH, weekDaysDiff)
            endCalendar?.add(Calendar.DAY_OF_MONTH, weekDaysDiff)

            // A shift running 18:00 to 02:00 gets its end moved to the next day, and an equal
            // start and end becomes a 24-hour shift.
            if (startCalendar != null && startCalendar >= endCalendar!!) {
                endCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Writes the shifted values back into the receiver's own texts and returns that same
            // object, so the entries held in businessHours are changed by each call rather than
            // copied.
            startText = startCalendar?.toTimeString()
            endText = endCalendar?.toTimeString()

            return this
        }
    }
}
