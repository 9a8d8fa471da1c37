package com.ellenia.direto.widgets

import android.content.Context
import android.util.AttributeSet
import com.ellenia.direto.utils.TextHelper
import java.math.BigDecimal

/**
 * Amount field typed in cents: each digit enters from the right, so typing 1, 2, 5, 0 shows
 * R$ 0,01, R$ 0,12, R$ 1,25 and R$ 12,50 (in the app's currency and the device's number style).
 * rawText is the amount as a plain decimal ("12.50"); a zero amount shows as an empty field,
 * with its hint, and gives "".
 */
open class MoneyInput : MaskedInput {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** "R$ 12,50" gives "12.50"; no digits, or only zeros, give "". */
    override fun removeMask(text: String): String {
        val digits = text.filter { it.isDigit() }
        // all is also true for no digits, so an empty field gives "" and never reaches BigDecimal.
        if (digits.all { it == '0' }) return ""
        // Digits are cents: "1250" moves two places to "12.50".
        return BigDecimal(digits).movePointLeft(2).toPlainString()
    }

    /** "12.50" gives "R$ 12,50"; "" stays "". */
    override fun applyMask(text: String): String {
        if (text.isEmpty()) return ""
        // The text is rawText's plain decimal ("12.50"), not the device's number style.
        return TextHelper.formatCurrency(context, text.toDouble())
    }
}
