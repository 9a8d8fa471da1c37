/*
 * Checks the pricing arithmetic of the entities under Robolectric: a property's price by its
 * calculation type, an item's total, one item's price from chosen options, voucher discount limits
 * and the cart's discount and totals. The helpers build entities with only the fields these rules
 * read and leave the other constructor arguments null. Every comparison allows a tolerance of
 * 1e-9.
 */
package com.ellenia.direto.model.entity

import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.wrapper.PropertyOptionAmount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The price rules of the entities that the cart, the item options and the checkout rest on. */
@RunWith(RobolectricTestRunner::class) // RxJava reads android.os.Build when it sees Android
class PriceRulesTest {

    private fun option(id: String, price: Double) = Option(id = id, name = id, price = price)

    /**
     * Options are named from the property id and their index, e.g. "p0", "p1", "p2".
     */
    private fun property(id: String, type: String?, vararg prices: Double) = Property(null, id, id, type,
        null, null, null, null, null, null, null, prices.mapIndexed { i, price -> option("$id$i", price) })

    private fun item(price: Double, amount: Int?, categoryId: Long? = null, vararg properties: Property) =
        Item().apply {
            numericPrice = price
            this.amount = amount
            this.categoryId = categoryId
            this.properties = properties.toList()
        }

    /**
     * `fixed` sets the two type flags opposite each other, so `value` is an amount when fixed and
     * a percentage otherwise; `applied` defaults to true.
     */
    private fun voucher(fixed: Boolean, value: Double, minOrder: Double? = null, applyTo: String? = null,
                        categories: List<Long?>? = null, applied: Boolean? = true) =
        Voucher(null, 1L, "CODE", null, value, null, fixed, !fixed, false, false, null, minOrder, applyTo,
            categories, applied)

    @Test
    fun propertyPriceFollowsItsCalculationType() {
        // Options 2, 5 and 3: SMALLER takes the minimum 2, HIGHER the maximum 5, AVERAGE 10 / 3
        // and SUM 10.
        assertEquals(2.0, property("p", "SMALLER", 2.0, 5.0, 3.0).calculatePrice, 1e-9)
        assertEquals(5.0, property("p", "HIGHER", 2.0, 5.0, 3.0).calculatePrice, 1e-9)
        assertEquals(10.0 / 3, property("p", "AVERAGE", 2.0, 5.0, 3.0).calculatePrice, 1e-9)
        assertEquals(10.0, property("p", "SUM", 2.0, 5.0, 3.0).calculatePrice, 1e-9)
        // A null type is priced as a sum, and a property with no options averages to 0.
        assertEquals(10.0, property("p", null, 2.0, 5.0, 3.0).calculatePrice, 1e-9)
        assertEquals(0.0, property("p", "AVERAGE").calculatePrice, 1e-9)
    }

    @Test
    fun itemTotalIsAmountTimesPriceWithProperties() {
        // 2 × (10 + 1 + 0.5) = 23; a null amount counts as none, giving 0.
        assertEquals(23.0, item(10.0, 2, null, property("p", "SUM", 1.0, 0.5)).totalPrice, 1e-9)
        assertEquals(0.0, item(10.0, null).totalPrice, 1e-9)
    }

    @Test
    fun oneItemPriceCombinesTheChosenOptionsOfEachProperty() {
        val size = property("size", "HIGHER", 3.0, 4.0)
        val extras = property("extras", "SUM", 1.0, 2.0)
        val sauce = property("sauce", "AVERAGE", 3.0, 6.0)
        val item = item(10.0, 1, null, size, extras, sauce)
        val choices = listOf(
            PropertyOptionAmount(size, size.options!![0], 1), PropertyOptionAmount(size, size.options!![1], 1),
            PropertyOptionAmount(extras, extras.options!![0], 2), PropertyOptionAmount(extras, extras.options!![1], 1),
            PropertyOptionAmount(sauce, sauce.options!![0], 2), PropertyOptionAmount(sauce, sauce.options!![1], 1))
        // 10 + max(3, 4) + (2 x 1 + 2) + (2 x 3 + 6) / 3
        assertEquals(22.0, item.calculateOneItemTotalPrice(choices).toBlocking().single(), 1e-9)
        // Each term of the sum above is 4, so 10 + 4 + 4 + 4 = 22; an option chosen zero times
        // adds nothing, leaving the base price 10.
        val nothingChosen = listOf(PropertyOptionAmount(size, size.options!![0], 0))
        assertEquals(10.0, item.calculateOneItemTotalPrice(nothingChosen).toBlocking().single(), 1e-9)
    }

    @Test
    fun voucherDiscountKeepsToItsRules() {
        // 10% of 50 = 5.
        assertEquals(5.0, Voucher.calculateDiscount(voucher(false, 10.0), 50.0, null), 1e-9)
        // A fixed 20 off is capped at the 15 subtotal.
        assertEquals(15.0, Voucher.calculateDiscount(voucher(true, 20.0), 15.0, null), 1e-9)
        assertEquals(0.0, Voucher.calculateDiscount(voucher(true, 20.0, applied = false), 50.0, null), 1e-9)
        // A minimum order of 60 is above the 50 subtotal, so nothing is taken.
        assertEquals(0.0, Voucher.calculateDiscount(voucher(true, 20.0, minOrder = 60.0), 50.0, null), 1e-9)
        val items = listOf(item(15.0, 2, 7L), item(20.0, 1, 8L))
        // Only category 7 counts: 15 × 2 = 30, and 10% of that is 3, though the subtotal passed is
        // 50.
        assertEquals(3.0, Voucher.calculateDiscount(
            voucher(false, 10.0, applyTo = "CATEGORY", categories = listOf(7L)), 50.0, items), 1e-9)
    }

    @Test
    fun cartTotalsTakeOneDiscountAndTheAddressFee() {
        val cart = CartWithItems()
        cart.items = listOf(ItemWithProperties(item(20.0, 2), emptyList()), ItemWithProperties(item(10.0, 1), emptyList()))
        cart.cart = Cart(id = 1L, address = Address().apply { deliveryFee = DeliveryFee(type = "FIXED", price = 7.0) },
            voucher = voucher(true, 5.0), memberGetMemberVoucher = voucher(false, 50.0))
        // 20 × 2 + 10 = 50; the fixed voucher takes 5 and the 50% member-get-member voucher is not
        // added to it.
        assertEquals(50.0, cart.getSubtotal(), 1e-9)
        assertEquals(5.0, cart.getDiscount(), 1e-9)
        // The total is 50 − 5 = 45 and leaves out the 7 delivery fee, which comes from the
        // address.
        assertEquals(45.0, cart.getTotal(), 1e-9)
        assertEquals(7.0, cart.getDeliveryFee(), 1e-9)

        cart.cart!!.voucher = null
        // With no voucher the member-get-member voucher applies: 50% of 50 = 25.
        assertEquals(25.0, cart.getDiscount(), 1e-9)

        cart.cart!!.memberGetMemberVoucher = null
        cart.cart!!.userLoyalty = UserLoyalty(1L, null, "percentage", "10", null, true, true)
        // A loyalty reward's value is a string: "10" as a percentage of 50 gives 5.
        assertEquals(5.0, cart.getDiscount(), 1e-9)
        cart.cart!!.userLoyalty = UserLoyalty(1L, null, "fixed_value", "80", null, true, true)
        // A fixed 80 is capped at the 50 subtotal, and with its last flag false the reward takes
        // nothing.
        assertEquals(50.0, cart.getDiscount(), 1e-9)
        cart.cart!!.userLoyalty = UserLoyalty(1L, null, "fixed_value", "80", null, true, false)
        assertEquals(0.0, cart.getDiscount(), 1e-9)
    }
}
