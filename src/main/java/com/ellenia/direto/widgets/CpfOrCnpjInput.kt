package com.ellenia.direto.widgets

import android.content.Context
import android.util.AttributeSet
import com.ellenia.direto.utils.TextHelper

/**
 * Document field for a person or a company: up to 11 digits show as a CPF
 * ("123.456.789-09"), 12 to 14 as a CNPJ ("12.345.678/0001-95"). Digits past the 14th are dropped.
 */
open class CpfOrCnpjInput : CpfInput {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun applyMask(text: String): String {
        // Gets what removeMask left, and formatCnpj picks the CPF or CNPJ layout from the digit
        // count.
        return TextHelper.formatCnpj(text)
    }
}
