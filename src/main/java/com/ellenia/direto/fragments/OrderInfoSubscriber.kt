package com.ellenia.direto.fragments

import android.text.Spanned
import android.widget.TextView

import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R

/**
 * Writes the styled order summary into the review screen's order card; nothing once the screen's
 * views are gone.
 */
class OrderInfoSubscriber(private val fragment: ReviewOrderFragment) : OnNextSubscriber<Spanned>() {

    override fun onNext(text: Spanned) {
        // Looked up on each emission, so no view is held once the screen's views are gone.
        fragment.view?.findViewById<TextView>(R.id.order_info)?.text = text
    }
}
