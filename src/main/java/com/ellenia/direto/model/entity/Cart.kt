package com.ellenia.direto.model.entity

import java.util.concurrent.TimeUnit

/**
 * The local cart of a store (table cart; the id is the store's id). The items live in the item
 * table under cart_id.
 */
data class Cart(
    @JvmField var id: Long? = null,
    /** Sum of the items' totals (column subtotal_price); also read and written as total. */
    @JvmField var subtotal: Double = 0.0,
    @JvmField var repeatingOrderId: Long? = null,
    /** The customer's note for the order (column notes); also read and written as note. */
    @JvmField var notes: String = "",
    /** When the order is scheduled for, in epoch milliseconds; 0 or null means as soon as possible. */
    @JvmField var scheduledTimestamp: Long? = null,
    /** Last change of the cart, in epoch milliseconds (column timestamp). */
    @JvmField var updatedAt: Long? = null,
    @JvmField var address: Address? = null,
    @JvmField var voucher: Voucher? = null,
    /** Embedded as _ul_. */
    @JvmField var userLoyalty: UserLoyalty? = null,
    /** Embedded as _mgm_. */
    @JvmField var memberGetMemberVoucher: Voucher? = null
) {
    // Choices of the checkout that the cart table has no column for: they live only as long as
    // this object.
    @JvmField var storeId: Long? = null
    @JvmField var invoiceId: Long? = null
    @JvmField var addressId: Long? = null
    @JvmField var paymentId: Long? = null

    /**
     * total, note, orderDate, scheduledTime, loyalty and memberGetMember are aliases; setting one
     * changes the backing field that its twin reads.
     */
    var total: Double
        get() = subtotal
        set(value) {
            subtotal = value
        }

    var note: String
        get() = notes
        set(value) {
            notes = value
        }

    /**
     * orderDate and scheduledTime both read and write scheduledTimestamp.
     */
    var orderDate: Long?
        get() = scheduledTimestamp
        set(value) {
            scheduledTimestamp = value
        }

    var scheduledTime: Long?
        get() = scheduledTimestamp
        set(value) {
            scheduledTimestamp = value
        }

    var loyalty: UserLoyalty?
        get() = userLoyalty
        set(value) {
            userLoyalty = value
        }

    var memberGetMember: Voucher?
        get() = memberGetMemberVoucher
        set(value) {
            memberGetMemberVoucher = value
        }

    /**
     * A cart left untouched for longer than EXPIRATION_HOURS is stale and gets reset; a cart
     * that was never stamped is not.
     */
    fun isExpired(): Boolean =
        updatedAt?.let { System.currentTimeMillis() - it > TimeUnit.HOURS.toMillis(EXPIRATION_HOURS) } ?: false

    /** Same as isExpired(). */
    fun needsReset(): Boolean = isExpired()

    companion object {
        const val EXPIRATION_HOURS = 12L
    }
}
