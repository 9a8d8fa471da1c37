/*
 * Specializes MaskedInput for CPF numbers: removeMask keeps only digits, and applyMask passes
 * formatting to TextHelper.formatCpf.
 */
package com.ellenia.direto.widgets

import android.content.Context
import android.util.AttributeSet
import com.ellenia.direto.utils.TextHelper

open class CpfInput : MaskedInput {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun removeMask(text: String): String {
        // Removes every character outside 0-9, including separators typed by the user or added by
        // the mask.
        return text.replace("[^0-9]".toRegex(), "")
    }

    override fun applyMask(text: String): String {
        return TextHelper.formatCpf(text)
    }

    /**
     * Makes the inherited no-argument applyMask callable from outside the input.
     */
    fun formatText() {
        applyMask()
    }
}
