/*
 * Checks ItemOptionsPresenter's choice limits and cart minimums without a screen, and how a screen
 * turns properties into adapter rows. The IO scheduler hook makes IO work run on the calling
 * thread, so each `updateOptionAmount` has taken effect by the next line. The hook is reset after
 * every test. The `amounts` helper prints each option as "id=recorded/stepper". `added` reads the
 * private `addedItem` to tell whether `addToCart` went through.
 */
package com.ellenia.direto.presenters

import android.os.Looper
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

/** How an item's properties become option rows, and how choosing options keeps to each property's limits. */
@RunWith(RobolectricTestRunner::class)
class ItemOptionsRulesTest {

    /**
     * Every presenter built by `presenter()` is handed this item first, before any option is
     * chosen.
     */
    private val item = Item().apply { id = 7; name = "Pizza"; numericPrice = 30.0 }

    /**
     * Each option is priced 1.0 with minimum 0. Its maximum defaults to 1 and may be null, and its
     * status defaults to ACTIVE.
     */
    private fun option(id: String, max: Int? = 1, status: String = "ACTIVE") =
        Option(id = id, name = id, price = 1.0, maxChoices = max, minChoices = 0, description = "", status = status)

    /**
     * Takes min before max, but passes them to Property as max then min. Pricing is always "SUM".
     */
    private fun property(id: String, choice: String, min: String, max: String, vararg options: Option) =
        Property(null, id, id, "SUM", "", choice, max, min, null, null, null, options.toList())

    /**
     * `Schedulers.immediate()` runs scheduled work at once on the current thread, so no looper or
     * sleep is needed in the presenter-only tests.
     */
    @Before
    fun immediateIo() = RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }

    @After
    fun resetHooks() = RxJavaHooks.reset()

    private fun presenter() = ItemOptionsPresenter().apply { onGotItem(item) }

    /**
     * "null" before the slash means no entry in `selectedOptionsMap`. The value after it is the
     * option's stepper subject.
     */
    private fun ItemOptionsPresenter.amounts(property: Property) =
        property.options!!.joinToString(" ") { o ->
            "${o.id}=${selectedOptionsMap["${property.id}-${o.id}"]?.amount}/${optionSubjects["${property.id}-${o.id}"]?.value}"
        }

    @Test
    fun checkboxRefusesAChoiceBeyondThePropertyMaximum() {
        val extras = property("extras", "CHECKBOX", "0", "2", option("egg"), option("ham"), option("corn"))
        // The destructuring needs at least three options, which the fixture provides.
        val (egg, ham, corn) = extras.options!!
        val presenter = presenter()
        presenter.updateOptionAmount(extras, egg, 1)
        presenter.updateOptionAmount(extras, ham, 1)
        presenter.updateOptionAmount(extras, corn, 1)
        // The third choice is refused: not recorded, and its box is unticked again.
        assertEquals("egg=1/1 ham=1/1 corn=null/0", presenter.amounts(extras))

        // Unticking egg records 0 rather than removing its entry (egg=0/0). That leaves one of the
        // two places free for corn.
        presenter.updateOptionAmount(extras, egg, 0)
        presenter.updateOptionAmount(extras, corn, 1)
        assertEquals("egg=0/0 ham=1/1 corn=1/1", presenter.amounts(extras))
    }

    @Test
    fun multipleRefusesMoreThanTheOptionMaximum() {
        val sauces = property("sauces", "MULTIPLE", "0", "5", option("garlic", max = 2))
        val garlic = sauces.options!![0]
        val presenter = presenter()
        presenter.updateOptionAmount(sauces, garlic, 1)
        presenter.updateOptionAmount(sauces, garlic, 2)
        presenter.updateOptionAmount(sauces, garlic, 3)
        // With a property maximum of 5, garlic's own maximum of 2 is what refuses the third step.
        assertEquals("garlic=2/2", presenter.amounts(sauces))
    }

    /**
     * Reads the private field by reflection, so renaming `addedItem` breaks these tests. A null
     * value means `addToCart` added nothing.
     */
    private fun ItemOptionsPresenter.added(): Any? =
        ItemOptionsPresenter::class.java.getDeclaredField("addedItem").apply { isAccessible = true }.get(this)

    @Test
    fun addingToCartNeedsThePropertyMinimum() {
        val size = property("size", "RADIO", "1", "1", option("small"), option("large"))
        val extras = property("extras", "CHECKBOX", "2", "3", option("egg"), option("ham"))
        val presenter = presenter()
        // Set directly so that `addToCart` checks the minimums of both properties, including the
        // unchosen size.
        presenter.propertiesResponse = ItemPropertiesResponse("success", null, ItemPropertiesResponse.Data(listOf(size, extras)))

        presenter.updateOptionAmount(extras, extras.options!![0], 1)
        presenter.updateOptionAmount(extras, extras.options!![1], 1)
        presenter.addToCart()
        assertNull("a required radio left unchosen", presenter.added())

        presenter.updateOptionAmount(size, size.options!![1], 1)
        // Unticking ham leaves extras at one choice, under its minimum of 2.
        presenter.updateOptionAmount(extras, extras.options!![1], 0)
        presenter.addToCart()
        assertNull("fewer than the property minimum", presenter.added())

        presenter.updateOptionAmount(extras, extras.options!![1], 1)
        presenter.addToCart()
        // Size now has 1 of its required 1, and extras 2 of its required 2, so the item is added.
        assertNotNull(presenter.added())
    }

    @Test
    fun propertiesBecomeHeaderPropertyOptionNoteAndAmountRows() {
        // This plain activity only serves as the context for building the item-options intent.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val activity = Robolectric.buildActivity(DeliveryActivity::class.java, IntentsFactory.itemOptions(host, item)).setup().get()
        // Idling lets the launched activity attach its ItemOptionsFragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ItemOptionsFragment>().single()
        // The properties are set directly on the fragment: a hidden option, an unavailable option
        // and a property with no options.
        fragment.setProperties(listOf(
            property("size", "RADIO", "1", "1", option("small"), option("secret", status = "HIDDEN"), option("large", status = "UNAVAILABLE")),
            property("empty", "CHECKBOX", "0", "1"),
            property("extras", "CHECKBOX", "0", "2", option("egg"))))
        val adapter: ItemOptionsAdapter = fragment.adapterSubject!!.value
        val rows = adapter.adapterItems.joinToString(" ") {
            when (it) {
                is AdapterItem.Header -> "header"
                is AdapterItem.PropertyHeader -> "p:${it.property.id}"
                is AdapterItem.PropertyOption -> "o:${it.option.id}"
                is AdapterItem.Note -> "note"
                is AdapterItem.ItemAmount -> "amount${it.amount}"
                is AdapterItem.Loading -> "loading"
            }
        }
        // The expected rows drop the HIDDEN option and the property with no options. They keep the
        // UNAVAILABLE one, and end with a note row and an amount row of 1.
        assertEquals("header p:size o:small o:large p:extras o:egg note amount1", rows)
        // Counting from 0: header 0, p:size 1, o:small 2, o:large 3, p:extras 4.
        assertEquals(4, adapter.findPropertyHeaderPosition("extras"))
    }
}
