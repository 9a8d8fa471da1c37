package com.ellenia.direto.fragments

import android.text.Html
import android.text.Spanned

import rx.functions.Func1

/**
 * Turns the cart's order summary, written in HTML, into the styled text the review screen shows.
 */
class OrderInfoMapper(private val orderInfo: String) : Func1<String, Spanned> {

    /**
     * The result comes from the summary given to the constructor, whatever text is emitted.
     */
    override fun call(text: String): Spanned = Html.fromHtml(orderInfo)
}
