/*
 * Checks CartUtil.calculateCartTotals, which maps named amounts such as "voucher_discount" and
 * "total" from a cart's subtotal, its voucher, loyalty and member-get-member benefits, the store
 * settings, the address's delivery fee and whether payment is in cash. The helpers build each
 * input with only the fields a case needs, so every expected number can be traced from a subtotal
 * of 50.0.
 */
package com.ellenia.direto.utils

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.StoreSettings
import com.ellenia.direto.model.entity.UserLoyalty
import com.ellenia.direto.model.entity.Voucher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The checkout totals: discounts, the cash discount and the delivery fee, from the cart's subtotal. */
class CartUtilTest {

    /**
     * The flags mark the voucher as a fixed amount, a percentage or free shipping; the last
     * argument says whether it is applied.
     */
    private fun voucher(fixed: Boolean = false, percent: Boolean = false, shipping: Boolean = false, value: Double = 0.0,
                        applied: Boolean = true) =
        Voucher(null, 1L, "CODE", null, value, null, fixed, percent, shipping, false, null, null, null, null, applied)

    private fun loyalty(type: String, value: String) = UserLoyalty(1L, null, type, value, null, true, true)

    /**
     * cashDiscount is a percentage; freeDeliveryFrom is the subtotal at which delivery becomes
     * free.
     */
    private fun store(cashDiscount: Double? = null, freeDeliveryFrom: Double? = null) =
        Store().apply { settings = StoreSettings(paymentMethodDiscount = cashDiscount, freeDeliveryMinimum = freeDeliveryFrom) }

    /**
     * The default address charges a fixed fee of 7.0.
     */
    private val delivery = Address().apply { deliveryFee = DeliveryFee(type = "FIXED", price = 7.0) }

    private fun totals(cart: Cart, address: Address? = delivery, store: Store = store(), cash: Boolean = false) =
        CartUtil.calculateCartTotals(cart, address, store, cash)

    @Test
    fun discountsAreTakenFromTheSubtotalAndTheFeeIsAddedAfter() {
        val cart = Cart(id = 1L, subtotal = 50.0, voucher = voucher(fixed = true, value = 10.0),
            userLoyalty = loyalty("percentage", "10"), memberGetMemberVoucher = voucher(percent = true, value = 10.0))
        val totals = totals(cart)
        assertEquals(10.0, totals["voucher_discount"]!!, 1e-9)
        // Percentages count on the subtotal, not on what the earlier discounts left.
        assertEquals(5.0, totals["loyalty_discount"]!!, 1e-9)
        assertEquals(5.0, totals["member_get_member_discount"]!!, 1e-9)
        // 50 − 10 − 5 − 5 = 30, and with the 7.0 fee added, 37.
        assertEquals(30.0, totals["total_with_discount"]!!, 1e-9)
        assertEquals(7.0, totals["delivery_fee"]!!, 1e-9)
        assertEquals(37.0, totals["total"]!!, 1e-9)

        cart.voucher = voucher(fixed = true, value = 10.0, applied = false)
        cart.loyalty = loyalty("fixed_value", "abc")
        // The unapplied voucher and the loyalty value "abc" count for nothing, leaving only the
        // member-get-member 5.0: 50 − 5 = 45.
        assertEquals(45.0, totals(cart)["total_with_discount"]!!, 1e-9)
    }

    @Test
    fun cashDiscountTakesItsShareOfWhatIsLeft() {
        val cart = Cart(id = 1L, subtotal = 50.0, voucher = voucher(fixed = true, value = 10.0))
        val totals = totals(cart, store = store(cashDiscount = 5.0), cash = true)
        // The cash discount of 5% applies after the voucher: 5% of (50 − 10) = 2, leaving 38;
        // without cash it stays at 40.
        assertEquals(2.0, totals["payment_method_discount"]!!, 1e-9)
        assertEquals(38.0, totals["total_with_discount"]!!, 1e-9)
        assertEquals(40.0, totals(cart, store = store(cashDiscount = 5.0), cash = false)["total_with_discount"]!!, 1e-9)
    }

    @Test
    fun percentFeeIsChargedOnTheDiscountedTotal() {
        val cart = Cart(id = 1L, subtotal = 50.0, voucher = voucher(fixed = true, value = 10.0))
        val address = Address().apply { deliveryFee = DeliveryFee(type = "PERCENT", pricePercent = 10.0) }
        // 10% of the discounted 40, not of the subtotal 50, gives 4, so the total is 44.
        assertEquals(4.0, totals(cart, address)["delivery_fee"]!!, 1e-9)
        assertEquals(44.0, totals(cart, address)["total"]!!, 1e-9)
    }

    @Test
    fun deliveryIsFreeForShippingBenefitsLargeOrdersAndTakeout() {
        val shipping = totals(Cart(id = 1L, subtotal = 50.0, voucher = voucher(shipping = true)))
        assertEquals(0.0, shipping["delivery_fee"]!!, 1e-9)
        // A shipping voucher reports the waived 7.0 fee as its discount, and the total stays at
        // the subtotal.
        assertEquals(7.0, shipping["voucher_discount"]!!, 1e-9)
        assertEquals(50.0, shipping["total"]!!, 1e-9)

        val cart = Cart(id = 1L, subtotal = 50.0)
        // The minimum counts inclusively: 50.0 qualifies, while 50.01 does not and the 7.0 fee
        // returns.
        assertEquals(50.0, totals(cart, store = store(freeDeliveryFrom = 50.0))["total"]!!, 1e-9)
        assertEquals(57.0, totals(cart, store = store(freeDeliveryFrom = 50.01))["total"]!!, 1e-9)
        // Takeout, or no address at all, means no fee even when the address has one set.
        assertEquals(50.0, totals(cart, Address().apply { isTakeout = true; deliveryFee = DeliveryFee(type = "FIXED", price = 7.0) })["total"]!!, 1e-9)
        assertEquals(50.0, totals(cart, address = null)["total"]!!, 1e-9)
    }

    @Test
    fun discountsNeverTakeTheTotalBelowZero() {
        val totals = totals(Cart(id = 1L, subtotal = 50.0, voucher = voucher(fixed = true, value = 80.0)))
        // An 80.0 voucher on 50.0 stops at zero, and the delivery fee is still charged on top.
        assertEquals(0.0, totals["total_with_discount"]!!, 1e-9)
        assertEquals(7.0, totals["total"]!!, 1e-9)
    }

    @Test
    fun noCartCostsNothing() {
        val totals = CartUtil.calculateCartTotals(null, delivery, store(), false)
        assertEquals(0.0, totals["total"]!!, 1e-9)
        // With no cart, only the total appears, as 0.0, and no fee key is written.
        assertFalse(totals.containsKey("delivery_fee"))
    }
}
