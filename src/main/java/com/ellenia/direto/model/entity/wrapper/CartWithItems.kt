/*
 * Holds a cart with its item wrappers and derives the money figures and order request from them.
 * getSubtotal feeds getDeliveryFee, getDiscount and getTotal, and getDiscount also takes the
 * flattened item list from getItems. buildOrderMap turns the cart, its items and values from the
 * caller into a nested string-keyed map for an order request. getItems and sortItemsByTimestamp
 * both rewrite item state in place.
 */
package com.ellenia.direto.model.entity.wrapper

import android.content.Context
import android.support.v4.util.ArrayMap
import com.ellenia.direto.helpers.UTMHelper
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.entity.Voucher
import com.ellenia.direto.utils.DateHelper
import com.ellenia.direto.utils.Utils
import java.util.Calendar

class CartWithItems {

    @JvmField
    var cart : Cart? = null

    @JvmField
    var items : List<ItemWithProperties>? = null

    /**
     * Returns 0.0 when the cart, its address or the fee is null; otherwise the fee object computes
     * the fee from the current subtotal.
     */
    fun getDeliveryFee() : Double {
        val deliveryFee = cart?.address?.deliveryFee

        deliveryFee?.let {
            return deliveryFee.calculate(getSubtotal())
        }

        return 0.0
    }

    /**
     * Only one discount source counts, checked in this order: regular voucher, member-get-member
     * voucher, loyalty reward; a missing cart or none applied gives 0.0.
     */
    fun getDiscount() : Double{

        if(cart == null) return 0.0

        val subtotal = getSubtotal()
        val cartItems = getItems()

        return if(cart?.voucher?.applied == true) {
            cart?.voucher?.let { voucher -> Voucher.calculateDiscount(voucher, subtotal, cartItems) } ?: 0.0

        } else if(cart?.memberGetMemberVoucher?.applied == true) {
            cart?.memberGetMemberVoucher?.let { voucher -> Voucher.calculateDiscount(voucher, subtotal, cartItems) } ?: 0.0

        } else if(cart?.userLoyalty?.isApplied == true) {
            // The returns inside this inline let leave getDiscount itself, so the trailing 0.0
            // only covers a null reward.
            cart?.userLoyalty?.let { reward ->
                if(reward.isRewardAvailable == true && reward.isApplied == true){
                    // A percentage benefit of 10 on a subtotal of 50.0 gives 5.0; an unknown
                    // benefit type gives 0.0.
                    val discount = when(reward.benefitType) {
                        "fixed_value" -> reward.parseBenefitValue()
                        "percentage" -> reward.parseBenefitValue() / 100 * subtotal
                        else -> 0.0
                    }

                    // Caps the loyalty discount at the subtotal, so a fixed 30.0 on a 20.0
                    // subtotal gives 20.0.
                    return if (subtotal < discount) subtotal else discount
                }
                return 0.0
            } ?: 0.0


        } else 0.0
    }

    /**
     * A null item list gives 0.0, and a wrapper with no item or no totalPrice adds 0.0.
     */
    fun getSubtotal() : Double =
        items?.map { it.item?.totalPrice ?: 0.0 }?.sum() ?: 0.0

    /**
     * The result is subtotal minus discount only; getDeliveryFee is not added.
     */
    fun getTotal() : Double{
        val subtotal = getSubtotal()
        val discount = getDiscount()

        return subtotal - discount
    }

    /**
     * Item, property and option lists are all replaced by new sorted lists, and sortedBy puts null
     * keys first.
     */
    fun sortItemsByTimestamp(){
        items = items?.sortedBy { it.item?.timestamp }
        items?.forEach { item ->
            item.properties = item.properties?.sortedBy { it.property?.viewOrder }
            item.properties?.forEach {
                it.options = it.options?.sortedBy { option -> option.viewOrder }
            }
        }
    }

    /**
     * total, discount and deliveryFee are sent as passed in, while the subtotal under order_values
     * is read from cart.subtotal rather than getSubtotal.
     */
    fun buildOrderMap(context : Context, store : Address, user: User, paymentOrder: PaymentOrder, minutesEstimated: Int, total : Double?, discount: Double?, deliveryFee : Double?, invoice: Invoice) : Any{
        val map = ArrayMap<String, Any?>()
        val voucherMap = ArrayMap<String, Any?>()
        val itemsMap = ArrayList<Any?>()

        items?.forEach { itemsMap.add(it.toMap()) }

        // Sends 0 as the code when there is no voucher or no code.
        voucherMap["code"] = cart?.voucher?.code?.let { it } ?: 0

        map["id"] = store.id
        map["address"] = store.fullAddress
        map["contact"] = ArrayMap<String, Any?>().apply { put("name", user.name) }
        map["has_reward"] = cart?.userLoyalty?.isApplied == true
        map["has_member_get_member"] = cart?.memberGetMemberVoucher?.applied == true
        map["items"] = itemsMap
        map["notes"] = cart?.notes?.let { it } ?: ""
        map["payment"] = paymentOrder.toRequestMap()
        map["voucher"] = voucherMap
        map["order_values"] =
                ArrayMap<String, Any?>().apply {
                    put("total", total ?: 0)
                    put("subtotal", cart?.subtotal ?: 0)
                    put("delivery_fee", deliveryFee ?: null)
                    put("discount", discount ?: null)
                }
        map["invoice"] = Utils.toMap(invoice)

        // A missing cart or repeatingOrderId falls back to 0, and this value feeds both
        // is_repeating_order and repeating_order_id.
        val orderId = cart?.repeatingOrderId ?: 0

        map["is_repeating_order"] = orderId != 0L
        map["repeating_order_id"] = orderId

        map["utm"] = UTMHelper.getUtmParams()

        val orderDate = cart?.orderDate ?: 0

        // This "if" is used to check if we should make a scheduling order.
        // You put some millis in "cart.getOrderDate" then generate new fields in "map" for scheduling order.
        // If you want to do a normal order, just put 0 as millis in "cart.getOrderDate".

        if(orderDate > 0){
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MINUTE, minutesEstimated)
            map["scheduling_order"] =
                    ArrayMap<String, Any?>().apply {
                        put("parsed_date", DateHelper.formatDate(orderDate))
                        put("parsed_hour", DateHelper.formatTime(orderDate))
                        put("date", DateHelper.formatIsoDate(orderDate))
                        put("hour", DateHelper.formatTime(orderDate))
                        put("is_avalible_scheduling", true)
                        put("toString", DateHelper.formatDateTime(context, orderDate))
                    }
        }

        return map
    }

    /**
     * Returns null when items is null and skips wrappers with no item; every remaining item has
     * its properties overwritten with the flattened list or an empty one, so the shared Item
     * objects change.
     */
    fun getItems() : List<Item>? {
        items?.let {
            return it
                    .mapNotNull { itemWithProperties ->
                        itemWithProperties.item?.let {
                            item ->
                            item.properties = itemWithProperties.flatProperties() ?: emptyList()
                        }
                        itemWithProperties.item
                    }
                    .toList()
        }

        return null
    }

}
