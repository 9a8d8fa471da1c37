/*
 * Holds a store's settings for JSON and for parcels: Gson fills the fields by their SerializedName
 * keys, and writeToParcel with the hand-written CREATOR moves an instance between Android
 * components. The two parcel methods share one positional layout, so their field order must stay
 * identical. Each nullable value is a presence flag plus the value, and a Boolean is stored as a
 * second Int (1 true, 0 false). The colour and currency strings fall back to "" when read as null,
 * and applyMinimumOrderToTakeout is a single Int with no flag.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A store's settings (table store_settings; embedded in store as _settings_). label, flag and
 * deliveryStatus come with the store's JSON only and have no column. The CREATOR is written by
 * hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class StoreSettings(
    @Expose(serialize = false) @JvmField var uid: Long? = null,
    @SerializedName("currency") @JvmField var currency: String = "",
    @SerializedName("primary_color") @JvmField var primaryColor: String = "",
    @SerializedName("secondary_color") @JvmField var secondaryColor: String = "",
    @SerializedName("font_color") @JvmField var fontColor: String = "",
    @SerializedName("background_color") @JvmField var backgroundColor: String = "",
    @SerializedName("accept_scheduled_orders") @JvmField var acceptScheduledOrders: Boolean? = null,
    @SerializedName("show_user_document_invoice") @JvmField var showUserDocumentInvoice: Boolean? = null,
    @SerializedName("only_scheduled_orders") @JvmField var onlyScheduledOrders: Boolean? = null,
    @SerializedName("google_pay_enabled") @JvmField var googlePayEnabled: Boolean? = null,
    @SerializedName("google_pay_merchant_id") @JvmField var googlePayMerchantId: String? = null,
    /** Subtotal from which delivery is free (column free_delivery_minimum_order). */
    @SerializedName("free_delivery_minimum_order") @JvmField var freeDeliveryMinimum: Double? = null,
    @SerializedName("show_underage_notification") @JvmField var showUnderageNotification: Boolean? = null,
    /** Percent off for paying in cash (column discount_for_cash_payment). */
    @SerializedName("discount_for_cash_payment") @JvmField var paymentMethodDiscount: Double? = null,
    @SerializedName("enable_post_checkout_eta") @JvmField var enablePostCheckoutEta: Boolean? = null,
    @SerializedName("apply_minimum_order_to_takeout") @JvmField var applyMinimumOrderToTakeout: Boolean = false,
    @SerializedName("label") @JvmField var label: String? = null,
    @SerializedName("flag") @JvmField var flag: Boolean? = null,
    @SerializedName("delivery_status") @JvmField var deliveryStatus: Int? = null,
    /** Change (troco) for cash payments: the value the store works with, and whether it takes it
     * at all. JSON only, no column. */
    @SerializedName("change_value") @JvmField var changeValue: Double? = null,
    @SerializedName("change_allowed") @JvmField var changeAllowed: Boolean? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreSettings> {
            // Reads in the order writeToParcel writes; a nullable value is preceded by an Int
            // flag (non-zero means a value follows).
            override fun createFromParcel(parcel: Parcel): StoreSettings {
                // A nullable Boolean takes two Ints: true comes back from 1,1, false from 1,0, and
                // null from a lone 0.
                fun bool() = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                // As with bool(), a flag of 0 yields null without reading a Double.
                fun double() = if (parcel.readInt() != 0) parcel.readDouble() else null
                // Kotlin evaluates arguments left to right, which keeps the reads in write order;
                // the four bool() calls fill acceptScheduledOrders, showUserDocumentInvoice,
                // onlyScheduledOrders and googlePayEnabled.
                return StoreSettings(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    bool(), bool(), bool(), bool(),
                    parcel.readString(),
                    double(),
                    bool(),
                    double(),
                    bool(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    bool(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    double(),
                    bool()
                )
            }

            override fun newArray(size: Int): Array<StoreSettings?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // Changing this order means changing createFromParcel the same way; a single misplaced write
    // shifts every later field.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // These helpers write the same flag layout that bool() and double() in createFromParcel
        // read back.
        fun bool(value: Boolean?) = value?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        fun double(value: Double?) = value?.let { writeInt(1); writeDouble(it) } ?: writeInt(0)
        this@StoreSettings.uid?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        writeString(currency)
        writeString(primaryColor)
        writeString(secondaryColor)
        writeString(fontColor)
        writeString(backgroundColor)
        // Four flagged Booleans in a row; for example, true, null, false, true are written as 1,1
        // then 0 then 1,0 then 1,1.
        bool(acceptScheduledOrders); bool(showUserDocumentInvoice); bool(onlyScheduledOrders); bool(googlePayEnabled)
        writeString(googlePayMerchantId)
        double(freeDeliveryMinimum)
        bool(showUnderageNotification)
        double(paymentMethodDiscount)
        bool(enablePostCheckoutEta)
        // The field is non-null, so it gets no flag: one Int, read back with non-zero meaning
        // true.
        writeInt(if (applyMinimumOrderToTakeout) 1 else 0)
        writeString(label)
        bool(flag)
        // deliveryStatus is the only flagged Int, and it is written with its own flag like uid.
        this@StoreSettings.deliveryStatus?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        double(changeValue)
        bool(changeAllowed)
    }
}
