/*
 * Checks what the card form lets past each field by driving the presenter of a real card-details
 * screen and reading the error text that screen shows. The screen is started against a local
 * delivery server, and `run.settle()` lets pending work finish before anything is read. Each test
 * first sets which field is current. It then types values through `next`: push the value, refresh
 * the view, ask to advance, settle, and read the error view. The server is started when the test
 * instance is built and shut down after each test, and the screen is built lazily on first use.
 */
package com.ellenia.direto.presenters

import android.view.View
import android.widget.TextView
import com.ellenia.direto.AppRun
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.CardDetailsFragment
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.toshiroSushi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The card form: what the presenter lets past each field, as the card screen shows it. */
@RunWith(RobolectricTestRunner::class)
class CardRulesTest {

    /**
     * Started in the field initializer, so each test's fresh instance gets its own running server,
     * which `stop` shuts down.
     */
    private val server = DeliveryServer().start()

    @After
    fun stop() = server.shutdown()

    private val run = AppRun(server)
    /**
     * Lazy, so the activity is only launched when a test first touches `presenter` or `error`.
     * Settling before the fragment lookup lets the fragment attach. `single()` throws if there is
     * not exactly one card-details fragment.
     */
    private val screen: CardDetailsFragment by lazy {
        val activity = Robolectric.buildActivity(com.ellenia.direto.base.DeliveryActivity::class.java,
                IntentsFactory.cardDetailsIntent(run.start(), true)).setup().get()
        run.settle()
        activity.supportFragmentManager.fragments.filterIsInstance<CardDetailsFragment>().single()
    }
    private val presenter get() = screen.presenter
    private val error get() = screen.requireView().findViewById<TextView>(R.id.field_error)

    /** Types the value into the current field and asks for the next; the field error shown, or null. */
    private fun next(type: (String) -> Unit, value: String): String? {
        type(value)
        presenter.updateViewWithCardDetails() // as the fragment's text watchers do
        presenter.onAboutToGoToNextField()
        run.settle()
        // A hidden error view counts as no error, whatever text it still holds from an earlier
        // step.
        return if (error.visibility == View.VISIBLE) error.text.toString() else null
    }

    @Test
    fun aBlankCardNumberStaysOnItsField() {
        // A blank number (one space) gives the card-number error and stays put. The valid number
        // that follows clears the error and moves the current field from 1 to 2.
        presenter.currentField = 1
        assertEquals(screen.getString(R.string.invalid_field, screen.getString(R.string.card_number)),
                next(presenter::onCardNumberChanged, " "))
        assertEquals(null, next(presenter::onCardNumberChanged, "4111111111111111"))
        assertEquals(2, presenter.currentField)
    }

    @Test
    fun theExpiryNamesItsWrongPart() {
        presenter.currentField = 3
        val month = screen.getString(R.string.invalid_field, screen.getString(R.string.month))
        val year = screen.getString(R.string.invalid_field, screen.getString(R.string.year))
        // Each malformed expiry names only the part at fault: letters before the slash blame the
        // month, and nothing after it blames the year.
        assertEquals(month, next(presenter::onCardExpiryChanged, "ab/29"))
        assertEquals(year, next(presenter::onCardExpiryChanged, "12/"))
        assertEquals(null, next(presenter::onCardExpiryChanged, "12/29"))
    }

    @Test
    fun aBlankCvvStaysOnItsField() {
        presenter.currentField = 4
        assertNotNull(next(presenter::onCardCvvChanged, ""))
        assertNull(next(presenter::onCardCvvChanged, "123"))
    }

    @Test
    fun threeCvvDigitsOnAKnownBrandMoveOn() {
        // No current field is set here, so the field starts at 1. Three CVV digits after the
        // 15-digit number starting 37 leave it at 1. After the 16-digit number, two digits still
        // leave it at 1, and three move it to 2.
        presenter.onCardNumberChanged("378282246310005")
        presenter.onCardCvvChanged("123")
        run.settle()
        assertEquals(1, presenter.currentField)
        presenter.onCardNumberChanged("5105105105105100")
        presenter.onCardCvvChanged("12")
        run.settle()
        assertEquals(1, presenter.currentField)
        presenter.onCardCvvChanged("123")
        run.settle()
        assertEquals(2, presenter.currentField)
    }
}
