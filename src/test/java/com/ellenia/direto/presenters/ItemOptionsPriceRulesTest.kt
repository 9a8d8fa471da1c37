/*
 * Checks ItemOptionsPresenter's option limits, total price, amount range and sorting through a
 * real ItemOptionsFragment in a bare activity. `open` shows a Burger priced 10 and hands the
 * presenter a properties response directly: a single-choice size and a multi-choice extras
 * property. `choose` steps one option through `updateOptionAmount` and settles the main looper.
 * `amounts` reads the recorded amounts back from `selectedOptionsMap`, keyed
 * "propertyId-optionId", dropping zeros, while `optionSubjects` holds the value each stepper
 * shows.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ItemOptionsPresenter's choice and price rules, driven through its real fragment. */
@RunWith(RobolectricTestRunner::class)
class ItemOptionsPriceRulesTest {

    /**
     * Every option here has a minimum of 0. `viewOrder` is what `sortByDefault` orders by in the
     * last test.
     */
    private fun option(id: String, name: String, price: Double, max: Int, order: Long) =
        Option(id = id, name = name, price = price, maxChoices = max, minChoices = 0, description = "", viewOrder = order)

    /**
     * Maximum 1 and minimum 1. Like the `property` helper in ItemOptionsRulesTest, the seventh and
     * eighth arguments are max then min.
     */
    private val radio = Property(null, "size", "Size", "HIGHER", "", "RADIO", "1", "1", null, null, null,
        listOf(option("s", "Small", 0.0, 1, 1), option("l", "Large", 4.0, 1, 2)))
    /**
     * Extras allows at most 3 choices in total and none are required. Each option also has its own
     * maximum: Cheese 2, Bacon 3, Avocado 1.
     */
    private val extras = Property(null, "extras", "Extras", "SUM", "", "MULTIPLE", "3", "0", null, null, null,
        listOf(option("c", "Cheese", 2.0, 2, 1), option("b", "Bacon", 1.0, 3, 2), option("a", "Avocado", 3.0, 1, 3)))

    private lateinit var fragment: ItemOptionsFragment
    private lateinit var presenter: ItemOptionsPresenter

    private fun open(item: Item = Item().apply { id = 5L; name = "Burger"; numericPrice = 10.0; amount = 1 }) {
        // The theme is set before `setup()` runs the activity's creation, so the fragment's views
        // inflate with the app's theme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.ellenia.toshiroSushi.R.style.DeliveryActivity) }.setup().get()
        fragment = ItemOptionsFragment().apply { arguments = Bundle().apply { putParcelable("item", item) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        presenter = fragment.presenter as ItemOptionsPresenter
        // The response is passed in directly, so the properties come from the two fixtures and not
        // from a server.
        presenter.onGotResponse(ItemPropertiesResponse("success", null, ItemPropertiesResponse.Data(listOf(radio, extras))))
        settle()
    }

    /**
     * Each round idles the main looper, then sleeps 10 ms so work posted from other threads can
     * arrive. That is about 200 ms in all.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    private fun amounts(property: Property) = property.options!!.associate { option ->
        option.id to (presenter.selectedOptionsMap["${property.id}-${option.id}"]?.amount ?: 0)
    }.filterValues { it > 0 }

    private fun choose(property: Property, optionId: String, amount: Int) {
        presenter.updateOptionAmount(property, property.options!!.first { it.id == optionId }, amount)
        settle()
    }

    @Test
    fun radioKeepsOneChoiceAndPriceFollowsIt() {
        open()
        choose(radio, "s", 1)
        choose(radio, "l", 1)
        assertEquals(mapOf("l" to 1), amounts(radio))
        // Choosing Large drops Small from the record and resets its stepper to 0. The shown price
        // is 10 + 4 = 14.
        assertEquals(0, presenter.optionSubjects["size-s"]!!.value)
        assertEquals(14.0, fragment.mTotalItemPrice!!, 1e-9)
    }

    @Test
    fun optionAndPropertyMaximumsRejectTheStepAndRevertTheStepper() {
        open()
        choose(extras, "c", 2)
        choose(extras, "c", 3) // over Cheese's own maximum of 2
        assertEquals(mapOf("c" to 2), amounts(extras))
        assertEquals(2, presenter.optionSubjects["extras-c"]!!.value)
        choose(extras, "a", 2) // over Avocado's own maximum of 1
        choose(extras, "b", 2) // 2 + 2 over the property's maximum of 3
        assertEquals(mapOf("c" to 2), amounts(extras))
        // The refused step records nothing for Bacon, but the test expects its stepper to show 1.
        assertEquals(1, presenter.optionSubjects["extras-b"]!!.value)
        choose(extras, "b", 1)
        assertEquals(mapOf("c" to 2, "b" to 1), amounts(extras))
        assertEquals(15.0, fragment.mTotalItemPrice!!, 1e-9) // 10 + 2 x 2 + 1
    }

    @Test
    fun amountStaysBetweenOneAndNinetyNine() {
        open()
        // Decreasing at 1 stays at 1, and 100 increases stop at 99. 96 decreases from 99 leave 3.
        presenter.onDecreaseAmount()
        assertEquals(1, presenter.amount)
        repeat(100) { presenter.onIncreaseAmount() }
        assertEquals(99, presenter.amount)
        repeat(96) { presenter.onDecreaseAmount() }
        choose(radio, "l", 1)
        assertEquals(3, presenter.amount)
        assertEquals(14.0, presenter.totalPrice!!, 1e-9) // one item
        assertEquals(42.0, fragment.mTotalItemPrice!!, 1e-9) // shown: one item times the amount
    }

    @Test
    fun sortsByNamePriceAndDefault() {
        open()
        // The sorts reorder `extras.options` in place. By name: Avocado, Bacon, Cheese. By price
        // (1, 2, 3): b, c, a. By default, following viewOrder 1, 2, 3: c, b, a.
        presenter.sortByName("extras")
        assertEquals(listOf("a", "b", "c"), extras.options!!.map { it.id })
        presenter.sortByPrice("extras")
        assertEquals(listOf("b", "c", "a"), extras.options!!.map { it.id })
        presenter.sortByDefault("extras")
        assertEquals(listOf("c", "b", "a"), extras.options!!.map { it.id })
    }
}
