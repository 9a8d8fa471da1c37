/*
 * Builds each masked input in a Robolectric activity and types into it by appending one character
 * at a time, as a keyboard does. After each keystroke, the test reads both what the field shows
 * and its rawText. The default locale is set to US for each test and restored afterwards.
 */
package com.ellenia.direto.widgets

import android.app.Activity
import com.ellenia.direto.utils.InputMask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** What the masked inputs show while a user types, and the values behind them. */
@RunWith(RobolectricTestRunner::class)
class InputMasksTest {

    private lateinit var activity: Activity
    private lateinit var locale: Locale

    @Before
    fun setUp() {
        // Kept so tearDown can put it back; the US locale fixes the decimal point the money tests
        // expect.
        locale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = Locale.setDefault(locale)

    /** Types one character at a time at the end of the field, as a keyboard does. */
    private fun MaskedInput.type(chars: String) = chars.forEach { text!!.append(it) }

    /**
     * Deletes the last character, as the backspace key does at the end of the field.
     */
    private fun MaskedInput.backspace() = text!!.delete(text!!.length - 1, text!!.length)

    @Test
    fun cpfOrCnpjShowsACpfUpTo11DigitsThenACnpj() {
        val input = CpfOrCnpjInput(activity)
        // Ten digits show as a partial CPF; the eleventh completes it.
        input.type("5299822472")
        assertEquals("529.982.247-2", input.text.toString())
        input.type("5")
        assertEquals("529.982.247-25", input.text.toString())
        assertEquals("52998224725", input.rawText)

        input.setText("")
        // Fifteen digits typed, but a CNPJ holds 14, so the last 5 is dropped from the text and
        // from rawText.
        input.type("112223330001815")
        assertEquals("11.222.333/0001-81", input.text.toString())
        assertEquals("11222333000181", input.rawText)
    }

    @Test
    fun cpfDropsWhatIsNotADigit() {
        val input = CpfInput(activity)
        // Non-digits are thrown away even when the text is set all at once.
        input.setText("abc123.45x6789-09")
        assertEquals("123.456.789-09", input.text.toString())
        // The dash stays while a digit still follows it.
        input.backspace()
        assertEquals("123.456.789-0", input.text.toString())
    }

    @Test
    fun moneyIsTypedInCents() {
        val input = MoneyInput(activity)
        input.type("1")
        assertEquals("R$0.01", input.text.toString())
        // Digits shift in from the right as cents: "1250" reads as 12.50, and backspace drops the
        // last digit, giving 1.25.
        input.type("250")
        assertEquals("R$12.50", input.text.toString())
        assertEquals("12.50", input.rawText)
        input.backspace()
        assertEquals("R$1.25", input.text.toString())
        assertEquals("1.25", input.rawText)
    }

    @Test
    fun moneyOfZeroLeavesTheFieldEmpty() {
        val input = MoneyInput(activity)
        // An amount of zero shows nothing, whether it was typed or reached by deleting.
        input.type("0")
        assertEquals("", input.text.toString())
        input.type("5")
        assertEquals("R$0.05", input.text.toString())
        input.backspace()
        assertEquals("", input.text.toString())
        assertEquals("", input.rawText)
    }

    @Test
    fun genericInputFollowsItsMask() {
        val input = GenericMaskedInput(activity)
        // Without a mask, the text stays exactly as typed.
        input.type("4111 1111a")
        assertEquals("4111 1111a", input.text.toString())

        // Setting a mask reformats what is already there, dropping the "a".
        input.inputMask = InputMask.CardNumber()
        assertEquals("4111 1111", input.text.toString())
        input.type("11111111")
        assertEquals("4111 1111 1111 1111", input.text.toString())
        assertEquals("4111111111111111", input.rawText)

        // The MonthYear mask keeps only the first four digits of the card number.
        input.setInputMask(InputMask.MonthYear())
        assertEquals("41/11", input.text.toString())
        input.inputMask = InputMask.Telephone()
        input.setText("11987654321")
        assertEquals("(11) 98765-4321", input.text.toString())
    }
}
