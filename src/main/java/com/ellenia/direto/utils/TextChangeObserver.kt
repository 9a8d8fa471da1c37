package com.ellenia.direto.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that hands the whole text to onChanged after every change.
 */
class TextChangeObserver(private val onChanged: (String) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null text arrives as "". Setting the text from onChanged calls this again.
        onChanged(s?.toString() ?: "")
    }
}
