/*
 * Checks the ValidationUtil rules, the InputMask formatters and a few text and color extensions
 * with fixed sample values. Each call is a single check of what the function returns for one
 * input, so a failing line points straight at the rule involved.
 */
package com.ellenia.direto.utils

import android.graphics.Color
import com.ellenia.direto.extensions.formatCardNumber
import com.ellenia.direto.extensions.isSameOrNewerVersion
import com.ellenia.direto.extensions.toStatusLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules for what users type in forms, and the text helpers around them. */
@RunWith(RobolectricTestRunner::class) // Patterns and Color come from the Android framework
class FormRulesTest {

    @Test
    fun documentsNeedMatchingCheckDigits() {
        // The same document is accepted with or without its punctuation.
        assertTrue(ValidationUtil.isValidDocument("529.982.247-25"))
        assertTrue(ValidationUtil.isValidDocument("11144477735"))
        // Changing only the last check digit makes it invalid.
        assertFalse(ValidationUtil.isValidDocument("529.982.247-26"))
        // A number made of one repeated digit is rejected.
        assertFalse(ValidationUtil.isValidDocument("111.111.111-11"))
        // The longer 14-digit form is checked too; 4 digits fits neither form.
        assertTrue(ValidationUtil.isValidDocument("11.222.333/0001-81"))
        assertFalse(ValidationUtil.isValidDocument("11.222.333/0001-82"))
        assertFalse(ValidationUtil.isValidDocument("1234"))
    }

    @Test
    fun contactsAndPasswords() {
        assertTrue(ValidationUtil.isValidEmail("ana@example.com"))
        assertFalse(ValidationUtil.isValidEmail("ana@"))
        assertTrue(ValidationUtil.isValidPhone("(11) 98765-4321"))
        assertTrue(ValidationUtil.isValidPhone("1134567890"))
        // A phone number without its area code is refused.
        assertFalse(ValidationUtil.isValidPhone("98765-4321"))
        assertTrue(ValidationUtil.isValidZip("01310-100"))
        assertFalse(ValidationUtil.isValidZip("0131-100"))
        // Five characters is too short and six is enough.
        assertFalse(ValidationUtil.isValidPassword("12345"))
        assertTrue(ValidationUtil.isValidPassword("123456"))
        // Change for 45.0 needs an amount given; null fails.
        assertTrue(ValidationUtil.isValidChange(45.0, 50.0))
        assertFalse(ValidationUtil.isValidChange(45.0, null))
        // The upper bound counts as in range; 0 is below it.
        assertTrue(ValidationUtil.isInRange(1, 3, 3))
        assertFalse(ValidationUtil.isInRange(1, 3, 0))
    }

    @Test
    fun masksFormatWhatIsTyped() {
        assertEquals("(11) 98765-4321", InputMask.Telephone().format("11987654321"))
        assertEquals("(11) 3456-7890", InputMask.Telephone().format("1134567890"))
        // Partial input is formatted as far as it goes.
        assertEquals("(11) 987", InputMask.Telephone().format("11987"))
        assertEquals("123.456.789-09", InputMask.CPF().format("12345678909"))
        assertEquals("4111 1111 1111 1111", InputMask.CardNumber().format("4111111111111111"))
        // Digits beyond the mask's length are dropped, as with the four-digit Cvv.
        assertEquals("12/25", InputMask.MonthYear().format("12256"))
        assertEquals("1234", InputMask.Cvv().format("12345"))
        // clean strips the mask characters, giving back the digits.
        assertEquals("11987654321", InputMask.Telephone().clean("(11) 98765-4321"))
    }

    @Test
    fun textHelpers() {
        // Versions compare by numeric parts, so 1.10.0 is newer than 1.9, and "2" counts the same
        // as "2.0".
        assertTrue("1.10.0".isSameOrNewerVersion("1.9"))
        assertTrue("2".isSameOrNewerVersion("2.0"))
        assertFalse("1.2.3-beta".isSameOrNewerVersion("1.2.4"))
        assertEquals("In transit", "IN_TRANSIT".toStatusLabel())
        assertEquals("**** 1111", formatCardNumber("4111 1111 1111 1111"))
        assertEquals("", formatCardNumber(null))
        // An empty string falls back to black.
        assertEquals(Color.BLACK, ColorUtil.parseColor(""))
        assertEquals(Color.RED, ColorUtil.parseColor("#FF0000"))
        // On yellow, black is expected rather than white.
        assertEquals(Color.BLACK, ColorUtil.contrastingColor(Color.YELLOW, Color.WHITE))
    }
}
