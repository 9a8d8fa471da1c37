/*
 * Applies a color string to an ItemOptionsAdapter passed as Any, setting its accent and header
 * colors, then redraws the header row.
 */
package com.ellenia.direto.fragments

import android.graphics.Color

import com.ellenia.direto.adapters.ItemOptionsAdapter

import rx.functions.Action1

class SetColorAction(private val color: String) : Action1<Any> {

    override fun call(adapter: Any?) {
        with(adapter as ItemOptionsAdapter) {
            accentColor = Color.parseColor(color)
            header.color = Color.parseColor(color)
            notifyItemChanged(adapterItems.indexOf(header))
        }
    }
}
