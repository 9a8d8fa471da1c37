package com.ellenia.direto.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An order placed by the user (table orders). Its items are stored in the item table under
 * order_id and are loaded through OrderWithItems.
 */
data class Order(
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("status") @JvmField var status: String? = null,
    @SerializedName("stores_id") @JvmField var storeId: Long? = null,
    @SerializedName("status_reason") @JvmField var statusReason: String? = null,
    /** Column created. */
    @SerializedName("created") @JvmField var createdAt: String? = null,
    @SerializedName("approved_time") @JvmField var approvedTime: String? = null,
    @SerializedName("subtotal") @JvmField var subtotal: Double? = null,
    @SerializedName("delivery_fee") @JvmField var deliveryFee: Double? = null,
    @SerializedName("delivery_fee_string") @JvmField var deliveryFeeString: String? = null,
    @SerializedName("discount") @JvmField var discount: Double? = null,
    @SerializedName("discount_string") @JvmField var discountString: String? = null,
    @SerializedName("total") @JvmField var total: Double? = null,
    @SerializedName("registered_document") @JvmField var registeredDocument: String? = null,
    @SerializedName("notes") @JvmField var notes: String? = null,
    /** Column scheduled_date. */
    @SerializedName("scheduled_date") @JvmField var scheduledAt: String? = null,
    @SerializedName("order_number") @JvmField var orderNumber: Long? = null,
    @SerializedName("payment") @JvmField var payment: String? = null,
    @SerializedName("can_be_repeated") @JvmField var canBeRepeated: Boolean? = null,
    /** Embedded as _address_. */
    @SerializedName("address") @JvmField var address: Address? = null,
    /** Embedded as _loyaltyprogram_. */
    @SerializedName("loyaltyprogram") @JvmField var loyaltyProgram: LoyaltyProgram? = null,
    /** Embedded as _member_get_member_. */
    @SerializedName("member_get_member") @JvmField var memberGetMember: Voucher? = null,
    /** Embedded as _voucher_. */
    @SerializedName("voucher") @JvmField var voucher: Voucher? = null,
    /** Not a column: the items are rows of the item table with this order's id. */
    @SerializedName("items") @JvmField var items: List<Item>? = null,
    /** Not columns: what the app sent with an order it placed itself (the charged value, the
     * cart's note, the delivery reference and the payment request). */
    @Transient @JvmField var chargedValue: Double? = null,
    @Transient @JvmField var cartNote: String? = null,
    @Transient @JvmField var deliveryReference: String? = null,
    @Transient @JvmField var requestMap: Any? = null
) {
    /** Not a column: the settings' lastUpdated at the time the order was saved locally. */
    @Expose(serialize = false)
    @JvmField
    var lastUpdated: Long? = null

    // value is the server's spelling. statusType() matches it without regard to case, so
    // "approved" and "APPROVED" both give Approved. Any other text gives null.
    enum class StatusType(val value: String) {
        Scheduled("SCHEDULED"),
        Waiting("WAITING"),
        Hidden("HIDDEN"),
        Warning("WARNING"),
        Approved("APPROVED"),
        InTransit("IN_TRANSIT"),
        Rejected("REJECTED"),
        Done("DONE")
    }

    // The raw status string, unchanged. Compare through statusType() rather than against the enum
    // values directly.
    fun statusText(): String? = status

    /** The status as a StatusType; null for a missing or unknown status. */
    fun statusType(): StatusType? = StatusType.values().firstOrNull { it.value.equals(status, ignoreCase = true) }
}
