/*
 * Finds the message view once inflation is done. BaseTransientBottomBar calls animateContentIn and
 * animateContentOut on it through ContentViewCallback, which fade the message to full and to
 * nothing.
 */
package com.ellenia.direto.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.ellenia.toshiroSushi.R

/**
 * Content of a Snackbar (layout_snackbar_include): the message, which fades in and out with the
 * bar.
 */
class SnackbarContentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs), BaseTransientBottomBar.ContentViewCallback {

    /**
     * This is null until onFinishInflate runs. If the layout has no snackbar_text, it stays null
     * and both animations do nothing.
     */
    private var messageView: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        messageView = findViewById(R.id.snackbar_text)
    }

    fun getMessageView(): TextView? = messageView

    override fun animateContentIn() {
        messageView?.let {
            it.alpha = 0f
            // The fade waits 70 ms and then takes 180 ms, so the message is fully shown 250 ms
            // after the bar starts coming in.
            it.animate().alpha(1f).setDuration(180L).setStartDelay(70L).start()
        }
    }

    override fun animateContentOut() {
        messageView?.let {
            // Alpha is set back to 1 first, so the fade-out starts from fully shown even if the
            // fade-in had not finished.
            it.alpha = 1f
            it.animate().alpha(0f).setDuration(180L).setStartDelay(0L).start()
        }
    }
}
