package com.ellenia.direto.widgets

import android.content.Context
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * Text field that shows what is typed through a mask: after every change the text is cleaned
 * (removeMask) and formatted again (applyMask), with the cursor at its end. rawText is the value
 * behind the mask.
 */
abstract class MaskedInput : TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * True while mask writes the text back, since that write fires afterTextChanged again.
     */
    private var masking = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                mask(s)
            }
        })
    }

    /** The bare value of a shown text, e.g. "123.456.789-09" gives "12345678909". */
    abstract fun removeMask(text: String): String

    /** How a bare value shows, e.g. "12345678909" gives "123.456.789-09". */
    abstract fun applyMask(text: String): String

    val rawText: String
        get() = removeMask(text?.toString() ?: "")

    /** Formats the text the field holds now. */
    fun applyMask() {
        text?.let { mask(it) }
    }

    private fun mask(s: Editable) {
        if (masking) return
        val masked = applyMask(removeMask(s.toString()))
        // Nothing is written when the text already has its masked form, which leaves the cursor
        // where the user put it.
        if (masked == s.toString()) return
        masking = true
        // Replacing the whole text calls mask again through the watcher; masking makes that call
        // return at once.
        s.replace(0, s.length, masked)
        // The cursor goes to the end, as the masked text can be longer or shorter than what was
        // typed.
        Selection.setSelection(s, s.length)
        masking = false
    }
}
