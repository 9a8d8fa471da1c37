package com.ellenia.direto.utils

import android.util.Patterns
import com.ellenia.direto.model.PaymentOrder

/**
 * Checks for what the user types in forms. Documents, phones and zip codes are judged by their
 * digits, so masked input ("123.456.789-09", "(11) 98765-4321") passes as well as bare digits.
 */
object ValidationUtil {

    /** The fewest characters a password may have. */
    private const val MIN_PASSWORD_LENGTH = 6

    /** min and max included: 1 is in range for 1 and 3. */
    @JvmStatic
    fun isInRange(min: Int, max: Int, value: Int): Boolean = value in min..max

    /** A payment method has been picked. */
    @JvmStatic
    fun isValidPaymentOrder(paymentOrder: PaymentOrder): Boolean = paymentOrder.id != null

    /** The amount the customer pays with covers the total; a missing amount does not. */
    @JvmStatic
    fun isValidChange(total: Double?, change: Double?): Boolean = change != null && change >= (total ?: 0.0)

    /**
     * Text made only of whitespace fails.
     */
    @JvmStatic
    fun isValidName(name: String): Boolean = name.isNotBlank()

    /** A CPF (11 digits) or a CNPJ (14 digits) whose check digits match. */
    @JvmStatic
    fun isValidDocument(document: String): Boolean {
        val digits = document.filter { it.isDigit() }.map { it - '0' }
        return when (digits.size) {
            11 -> isValidCpf(digits)
            14 -> isValidCnpj(digits)
            else -> false
        }
    }

    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** Area code and number: 10 digits for a landline, 11 for a mobile. */
    @JvmStatic
    fun isValidPhone(phone: String): Boolean = phone.count { it.isDigit() } in 10..11

    /**
     * Counts UTF-16 chars, not typed symbols.
     */
    @JvmStatic
    fun isValidPassword(password: String): Boolean = password.length >= MIN_PASSWORD_LENGTH

    @JvmStatic
    fun passwordsMatch(password: String, confirmation: String): Boolean = password == confirmation

    /** A CEP has 8 digits, e.g. "01310-100". */
    @JvmStatic
    fun isValidZip(zip: String): Boolean = zip.count { it.isDigit() } == 8

    /**
     * Each check digit is the weighted sum of the digits before it times 10, modulo 11, with 10
     * read as 0. Eleven equal digits pass the sums but are no CPF.
     */
    private fun isValidCpf(digits: List<Int>): Boolean {
        // Rejects, for example, "111.111.111-11".
        if (digits.distinct().size == 1) return false
        for (length in 9..10) {
            // Weights run from length + 1 down to 2. For "12345678909", the first nine digits with
            // weights 10..2 sum to 210.
            val sum = (0 until length).sumOf { digits[it] * (length + 1 - it) }
            // For that example, 2100 % 11 = 10, which is read as 0 and matches the 10th digit. The
            // second sum is 255, and 2550 % 11 = 9, matching the 11th digit.
            if ((sum * 10 % 11) % 10 != digits[length]) return false
        }
        return true
    }

    /**
     * Each check digit comes from the weighted sum of the digits before it (weights 2 to 9 from
     * the right, starting again after 9): a remainder modulo 11 below 2 gives 0, otherwise 11 minus
     * the remainder.
     */
    private fun isValidCnpj(digits: List<Int>): Boolean {
        if (digits.distinct().size == 1) return false
        for (length in 12..13) {
            // For the 13th digit the weights are 5,4,3,2,9,8,7,6,5,4,3,2. For the 14th they are
            // 6,5,4,3,2,9,...,2.
            val sum = (0 until length).sumOf { digits[it] * ((length - 1 - it) % 8 + 2) }
            val remainder = sum % 11
            // Remainder 0 or 1 gives 0; remainder 3 gives 8.
            if ((if (remainder < 2) 0 else 11 - remainder) != digits[length]) return false
        }
        return true
    }
}
