package com.ellenia.direto.utils

/**
 * How a masked field shows what is typed: format gives the text to show, clean the bare value
 * behind it (the digits, for the numeric masks).
 */
sealed class InputMask {

    abstract fun format(text: String): String

    /**
     * By default only digits are kept, so "(11) 98765-4321" cleans to "11987654321".
     */
    open fun clean(text: String): String = text.filter { it.isDigit() }

    /** Shows and keeps the text as typed. */
    class DoNothing : InputMask() {
        override fun format(text: String): String = text

        override fun clean(text: String): String = text
    }

    /** "12345678909" shows as "123.456.789-09". */
    class CPF : InputMask() {
        override fun format(text: String): String = TextHelper.formatCpf(clean(text))
    }

    /**
     * Area code in brackets, then the number with a dash before its last four digits:
     * "11987654321" shows as "(11) 98765-4321" and "1134567890" as "(11) 3456-7890". Digits past
     * the 11th are dropped.
     */
    class Telephone : InputMask() {
        override fun format(text: String): String {
            val digits = clean(text).take(11)
            if (digits.isEmpty()) return ""
            // One or two digits show only the opening bracket, e.g. "1" shows as "(1".
            if (digits.length <= 2) return "($digits"
            val number = digits.substring(2)
            // Before the 11th digit the dash sits after four: "1198765" shows as "(11) 9876-5". At
            // 11 digits it moves to after five.
            val prefixLength = if (digits.length == 11) 5 else 4
            return if (number.length <= prefixLength) "(${digits.take(2)}) $number"
            else "(${digits.take(2)}) ${number.take(prefixLength)}-${number.substring(prefixLength)}"
        }
    }

    /** Groups of four digits: "4111111111111111" shows as "4111 1111 1111 1111". */
    class CardNumber : InputMask() {
        /**
         * The number of digits is not capped; "41111" shows as "4111 1".
         */
        override fun format(text: String): String = clean(text).chunked(4).joinToString(" ")
    }

    /** Upper case, as the name is printed on the card; kept as typed otherwise. */
    class CardHolderName : InputMask() {
        /**
         * uppercase() uses the root locale, so the result does not depend on the device language.
         */
        override fun format(text: String): String = text.uppercase()

        override fun clean(text: String): String = text
    }

    /** Expiry month and year: "1225" shows as "12/25". Digits past the 4th are dropped. */
    class MonthYear : InputMask() {
        override fun format(text: String): String {
            val digits = clean(text).take(4)
            // Two digits or fewer show with no slash. "123" shows as "12/3".
            return if (digits.length <= 2) digits else "${digits.take(2)}/${digits.substring(2)}"
        }
    }

    /** The card's security code: up to 4 digits. */
    class Cvv : InputMask() {
        override fun format(text: String): String = clean(text).take(4)
    }
}
