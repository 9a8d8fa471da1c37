/*
 * Computes cart totals from a cart, a delivery address and store settings, and returns them as a
 * map of named amounts. Voucher, loyalty and member-get-member discounts are subtracted in that
 * order, then the payment method discount, then the delivery fee is added. The map holds each
 * discount, the discounted total, the fee and the final total.
 */
package com.ellenia.direto.utils

import android.support.v4.util.ArrayMap
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.Voucher

object CartUtil {

    fun calculateCartTotals(
        cart: Cart?,
        address: Address?,
        store: Store,
        paymentMethodDiscount: Boolean
    ): Map<String, Double?> {
        // These defaults give a null cart zero totals. The payment_method_discount,
        // total_with_discount and delivery_fee entries are only added after the null-cart check.
        val cartTotals = ArrayMap<String, Double?>()
        cartTotals["total"] = 0.0
        cartTotals["voucher_discount"] = 0.0
        cartTotals["loyalty_discount"] = 0.0
        cartTotals["member_get_member_discount"] = 0.0

        if (cart == null) return cartTotals

        val subtotal: Double = cart.subtotal
        var total: Double
        // Set by any shipping benefit: from then on each discount reports the delivery fee,
        // and no delivery fee is added to the total
        var freeShipping = false
        val voucher: Voucher? = cart.voucher
        var voucherDiscount = 0.0
        if (voucher != null && voucher.applied == true) {
            if (voucher.isPercent())
                // Percentages are taken from the subtotal, not from the running total: 10% of a
                // 50.0 subtotal gives 5.0.
                voucherDiscount = subtotal * voucher.getValue() / 100.0
            else if (voucher.isFixed == true)
                voucherDiscount = voucher.value ?: 0.0
            else if (voucher.isShipping == true)
                freeShipping = true
        }
        total = subtotal - voucherDiscount

        // Once free shipping is set, this entry holds the delivery fee calculated on the running
        // total instead. It is null when there is no address or no fee.
        cartTotals["voucher_discount"] = if (freeShipping) address?.deliveryFee?.calculate(total) else voucherDiscount

        var loyaltyDiscount = 0.0
        val loyalty = cart.loyalty
        if (loyalty != null && loyalty.isApplied == true) {
            // Loyalty values arrive as strings, and a value that cannot be parsed falls back to no
            // discount.
            loyaltyDiscount = try {
                if (loyalty.benefitType == "fixed_value") {
                    java.lang.Double.parseDouble(loyalty.benefitValue ?: "0")
                } else if (loyalty.benefitType == "percentage") {
                    subtotal * java.lang.Double.parseDouble(loyalty.benefitValue ?: "0") / 100
                } else {
                    if (loyalty.benefitType == "shipping") freeShipping = true
                    0.0
                }
            } catch (e: NumberFormatException) {
                0.0
            }
        }
        total -= loyaltyDiscount

        cartTotals["loyalty_discount"] = if (freeShipping) address?.deliveryFee?.calculate(total) else loyaltyDiscount

        val memberGetMember = cart.memberGetMember
        var memberGetMemberDiscount = 0.0
        if (memberGetMember != null && memberGetMember.applied == true) {
            if (memberGetMember.isPercent())
                memberGetMemberDiscount = subtotal * memberGetMember.getValue() / 100.0
            else if (memberGetMember.isFixed())
                memberGetMemberDiscount = memberGetMember.value ?: 0.0
            else if (memberGetMember.isShipping())
                freeShipping = true
        }
        total -= memberGetMemberDiscount

        cartTotals["member_get_member_discount"] = if (freeShipping) address?.deliveryFee?.calculate(total) else memberGetMemberDiscount

        var paymentDiscount = 0.0
        if (paymentMethodDiscount) {
            val creditDiscount = store.settings.paymentMethodDiscount
            // Rates under 0.01 percent are ignored. Unlike the other discounts, this one is a
            // share of the running total: 10% of 40.0 remaining gives 4.0.
            if ((creditDiscount ?: 0.0) >= 0.01) {
                paymentDiscount = ((creditDiscount ?: 0.0) / 100.0) * total
            }
            total -= paymentDiscount
        }
        cartTotals["payment_method_discount"] = paymentDiscount
        // Discounts can push the total below zero, so anything under 0.01 is clamped to 0.0 before
        // the fee is added.
        if (total < 0.01) {
            total = 0.0
        }
        cartTotals["total_with_discount"] = total

        val minimumOrderValue = store.settings.freeDeliveryMinimum
        // Free delivery needs a minimum of at least 0.01 that the undiscounted subtotal reaches,
        // for example a subtotal of 60.0 against a minimum of 50.0.
        val freeDelivery = minimumOrderValue != null && minimumOrderValue >= 0.01 && subtotal >= minimumOrderValue

        var deliveryFee = 0.0
        // The fee is calculated on the discounted total. It is skipped when there is no address,
        // when delivery is free, when the address has no fee or when a shipping benefit applies.
        if (address != null && !freeDelivery && !address.hasNoDeliveryFee() && !freeShipping) {
            if (address.deliveryFee != null) {
                deliveryFee = address.deliveryFee!!.calculate(total)
            }
            total += deliveryFee
        }
        cartTotals["delivery_fee"] = deliveryFee
        cartTotals["total"] = total
        return cartTotals
    }
}
